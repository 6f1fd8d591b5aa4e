/*
 * Each loan is stored by ORMLite, exchanged as JSON through Gson and passed between components as
 * a Parcel, and each path carries different fields. Objects marked transient are skipped by Gson,
 * so updateForeignId must run before serializing to copy the linked ids and the day text of the
 * three dates into their plain fields. restoreForeignId must run after deserializing to rebuild
 * stub objects and Date values from that text. The parcel path carries the objects and dates as
 * milliseconds but leaves the id strings and upload texts out, so the two paths share no state
 * beyond the ordinary fields.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loan or debt record. The user, remind and three fund accounts are objects locally but id strings
 * in JSON. The borrow, repayment and end dates travel as yyyy-MM-dd text.
 */
@DatabaseTable(tableName = "bk_loan")
@Since(1.7)
public class LoanOwed implements Parcelable, IForeign {

    /**
     * Each of these names serves as both the database column and the JSON key, so changing one
     * changes the stored schema and the wire format together.
     */
    public static final String C_LOAN_ID = "loanid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_REMIND_ID = "cremindid";
    public static final String C_THEFUND_ID = "cthefundid";
    public static final String C_TARGETFUND_ID = "ctargetfundid";
    public static final String C_ETARGETFUND_ID = "cetarget";
    public static final String C_LENDER = "lender";
    public static final String C_JMONEY = "jmoney";
    public static final String C_ITYPE = "itype";
    public static final String C_RATE = "rate";
    public static final String C_MEMO = "memo";
    /**
     * The three date keys name a Date column in the database but a text field in JSON, because the
     * Date fields are transient and the ForUpload strings carry these keys instead.
     */
    public static final String C_BORROW_DATE = "cborrowdate";
    public static final String C_REPAYMENT_DATE = "crepaymentdate";
    public static final String C_END_DATE = "cenddate";
    public static final String C_INTEREST = "interest";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_END = "iend";
    /**
     * writeDate keeps milliseconds in its column and is sent to JSON as a Date directly, unlike
     * the three day-only dates.
     */
    public static final String C_WRITEDATE= "cwritedate";
    public static final String C_VERSION = "iversion";
    @Since(1.9)
    public static final String C_INTERESTTYPE = "interesttype";
    //借贷
    public static final int TYPE_LOAN = 0;
    //欠款
    public static final int TYPE_OWED = 1;
    /**
     * These reuse values from other groups, since TYPE_NOCHANGE equals TYPE_OWED. Compare a value
     * only with the constants meant for the field it came from.
     */
    public static final int TYPE_NOCHANGE = 1;
    public static final int TYPE_CHANGE = 2;
    public static final int TYPE_UNKNOWN = 0;

    /**
     * No setter in this class checks a value against these constants, so any int is stored as
     * given.
     */
    public static final int INTEREST_YES = 1;
    public static final int INTEREST_NO = 0;

    public static final int END_YES = 1;
    public static final int END_NO = 0;

    /**
     * 借还款Id
     */
    @DatabaseField(columnName = C_LOAN_ID, id = true)
    @SerializedName(C_LOAN_ID)
    private String loanId;

    /**
     * 用户信息
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false, foreign = true)
    private transient User user;

    /**
     * The user column is declared not nullable, unlike the remind and fund columns. Because user
     * has no foreignAutoRefresh, a queried row gets a User that ORMLite fills with only its id.
     */
    @SerializedName(C_USER_ID)
    private String userId;
    /**
     * 需要提醒时的信息
     */
    @DatabaseField(columnName = C_REMIND_ID, foreign = true, foreignAutoRefresh = true)
    private transient Remind remind;

    /**
     * Filled from remind.getRemindId() by updateForeignId. remind itself is auto-refreshed when a
     * row is queried.
     */
    @SerializedName(C_REMIND_ID)
    private String remindId;

    /**
     * 出借人、借款人
     */
    @DatabaseField(columnName = C_LENDER, canBeNull = false)
    @SerializedName(C_LENDER)
    private String lenderOrBorrower;

    /**
     * 借还款金额
     */
    @DatabaseField(columnName = C_JMONEY, canBeNull = false)
    @SerializedName(C_JMONEY)
    private double loanOwedMoney;

    /**
     * 1 欠款，0 借贷款
     */
    @DatabaseField(columnName = C_ITYPE)
    @SerializedName(C_ITYPE)
    private int type;

    /**
     * 利率
     */
    @DatabaseField(columnName = C_RATE)
    @SerializedName(C_RATE)
    private double rate;

    /**
     * 备注
     */
    @DatabaseField(columnName = C_MEMO)
    @SerializedName(C_MEMO)
    private String memo;

    /**
     * 借贷款的账户
     */
    @DatabaseField(columnName = C_THEFUND_ID, foreign = true, foreignAutoRefresh = true)
    private transient FundAccount thisFund;

    /**
     * The three fund accounts each pair a transient object with an id string, and all three
     * objects are auto-refreshed on query.
     */
    @SerializedName(C_THEFUND_ID)
    private String thisFundId;

    /**
     * 还欠款或收到欠款的账户
     */
    @DatabaseField(columnName = C_TARGETFUND_ID, foreign = true, foreignAutoRefresh = true)
    private transient FundAccount targetFund;

    @SerializedName(C_TARGETFUND_ID)
    private String targetFundId;

    /**
     * 付息利息时候的账户
     */
    @DatabaseField(columnName = C_ETARGETFUND_ID, foreign = true, foreignAutoRefresh = true)
    private transient FundAccount eTargetFund;

    @SerializedName(C_ETARGETFUND_ID)
    private String eTargetFundId;

    /**
     * Transient, so JSON carries this date only as loanOwedDateForUpload text. The time of day is
     * lost on that path.
     */
    @DatabaseField(columnName = C_BORROW_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private transient Date loanOwedDate;

    /**
     * Like the borrow date, this column keeps only the day. A null value goes out as "" and comes
     * back as null, so it survives a JSON round trip.
     */
    @DatabaseField(columnName = C_REPAYMENT_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private transient Date recoverOrRePayDate;

    @DatabaseField(columnName = C_END_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private transient Date endDate;

    /**
     * 写入时间
     */
    @DatabaseField(columnName = C_WRITEDATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_WRITEDATE)
    private Date writeDate;

    /**
     * 操作类型
     */
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @SerializedName(C_OPERATOR_TYPE)
    private int operationType;

    @DatabaseField(columnName = C_VERSION)
    @SerializedName(C_VERSION)
    private long version;

    /**
     * Stored and parcelled as a plain int.
     */
    @DatabaseField(columnName = C_INTEREST)
    @SerializedName(C_INTEREST)
    private int isInterest;

    @DatabaseField(columnName = C_END)
    @SerializedName(C_END)
    private int isEnd;

    /**
     * The default of "0" only applies to the database column. A Java field created here also
     * starts at 0.
     */
    @DatabaseField(columnName = C_INTERESTTYPE, defaultValue = "0")
    @SerializedName(C_INTERESTTYPE)
    private int interestType;

    /**
     * ORMLite builds rows through this no-argument constructor.
     */
    public LoanOwed() {
    }

    /**
     * Sets only the id. Dates and objects stay null, and type stays 0, which is TYPE_LOAN.
     */
    public LoanOwed(String loanId) {
        this.loanId = loanId;
    }

    /**
     * Written only by updateForeignId and read only by restoreForeignId. A null date becomes an
     * empty string here.
     */
    @SerializedName(C_BORROW_DATE)
    private String loanOwedDateForUpload;

    @SerializedName(C_REPAYMENT_DATE)
    private String recoverOrRePayDateForUpload;

    @SerializedName(C_END_DATE)
    private String endDateForUpload;

    /**
     * Objects are kept, so repeated calls give the same ids and texts.
     */
    @Override
    public void updateForeignId() {
        // Ids must be taken from the transient objects before upload. Unlike in FundAccount, the
        // objects are kept after this call.
        userId = user == null ? null : user.getUserId();
        // Each id becomes null when its object is null, and Gson then leaves that key out by
        // default.
        thisFundId = thisFund == null ? null : thisFund.getFundId();
        targetFundId = targetFund == null ? null : targetFund.getFundId();
        eTargetFundId = eTargetFund == null ? null : eTargetFund.getFundId();
        remindId = remind == null ? null : remind.getRemindId();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Only
        // the day is kept, so an afternoon time and midnight of the same day give the same text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // A null borrow date goes out as "", which restoreForeignId turns into the current moment.
        // A borrow date that starts null therefore comes back as today after a JSON round trip.
        loanOwedDateForUpload = loanOwedDate == null ? "" : dateFormat.format(loanOwedDate);
        recoverOrRePayDateForUpload = recoverOrRePayDate == null ? ""
                : dateFormat.format(recoverOrRePayDate);
        // A null end date gives "", which restoreForeignId reads back as null.
        endDateForUpload = endDate == null ? "" : dateFormat.format(endDate);
    }

    /**
     * Each object is replaced even if it already held the same id, so any fields loaded earlier
     * are lost. Unlike in FundAccount, the text "null" gets no special treatment here and produces
     * a stub with that id.
     */
    @Override
    public void restoreForeignId() {
        // Rebuilt objects carry only their id, and their other fields stay unset.
        user = userId == null ? null : new User(userId);
        // The three funds are rebuilt independently, so two ids that are equal give two separate
        // stub objects.
        thisFund = thisFundId == null ? null : new FundAccount(thisFundId);
        targetFund = targetFundId == null ? null : new FundAccount(targetFundId);
        eTargetFund = eTargetFundId == null ? null : new FundAccount(eTargetFundId);
        remind = remindId == null ? null : new Remind(remindId);
        // The pattern matches the formatter in updateForeignId, so a text written there parses
        // back to midnight of the same day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Dates are parsed in order. If one fails, it and the ones after it keep their earlier
        // values, the ones before it are already replaced, and no error reaches the caller.
        try {
            // An empty borrow date becomes the current moment, time of day included. Empty
            // repayment and end dates become null.
            loanOwedDate = TextUtils.isEmpty(loanOwedDateForUpload) ? new Date()
                    : dateFormat.parse(loanOwedDateForUpload);
            // Day text parses to midnight, so a repayment date that held a time of day before
            // upload comes back with its time at zero.
            recoverOrRePayDate = TextUtils.isEmpty(recoverOrRePayDateForUpload) ? null
                    : dateFormat.parse(recoverOrRePayDateForUpload);
            endDate = TextUtils.isEmpty(endDateForUpload) ? null
                    : dateFormat.parse(endDateForUpload);
        } catch (Exception ignored) {
            // 日期解析失败时忽略
        }
    }

    /**
     * Must read in exactly the order writeToParcel writes. The id strings and upload texts are not
     * parcelled. A null date was written as 0, so it comes back as null.
     */
    protected LoanOwed(Parcel in) {
        loanId = in.readString();
        // writeParcelable accepts null and readParcelable returns null for it, so absent linked
        // objects survive the parcel.
        user = in.readParcelable(User.class.getClassLoader());
        remind = in.readParcelable(Remind.class.getClassLoader());
        lenderOrBorrower = in.readString();
        loanOwedMoney = in.readDouble();
        // Each FundAccount parcels its own parent chain, so these reads can pull in several
        // accounts.
        thisFund = in.readParcelable(FundAccount.class.getClassLoader());
        targetFund = in.readParcelable(FundAccount.class.getClassLoader());
        eTargetFund = in.readParcelable(FundAccount.class.getClassLoader());
        rate = in.readDouble();
        memo = in.readString();
        type = in.readInt();
        version = in.readLong();
        operationType = in.readInt();
        isInterest = in.readInt();
        isEnd = in.readInt();
        // Each date is read as one long, and 0 maps back to null as written by writeToParcel.
        long loanOwedTime = in.readLong();
        loanOwedDate = loanOwedTime == 0 ? null : new Date(loanOwedTime);
        long recoverOrRePayTime = in.readLong();
        recoverOrRePayDate = recoverOrRePayTime == 0 ? null : new Date(recoverOrRePayTime);
        long endTime = in.readLong();
        endDate = endTime == 0 ? null : new Date(endTime);
        long writeTime = in.readLong();
        writeDate = writeTime == 0 ? null : new Date(writeTime);
        // Read last because writeToParcel writes it last. A new field must be added at the same
        // position in both methods.
        interestType = in.readInt();
    }

    /**
     * No file descriptors are written, so the flag mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ids and upload texts are left out, so a copy made from a parcel needs updateForeignId again
     * before upload. Its objects are intact, so that call can recover the ids.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loanId);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(remind, flags);
        dest.writeString(lenderOrBorrower);
        dest.writeDouble(loanOwedMoney);
        dest.writeParcelable(thisFund, flags);
        dest.writeParcelable(targetFund, flags);
        dest.writeParcelable(eTargetFund, flags);
        dest.writeDouble(rate);
        dest.writeString(memo);
        dest.writeInt(type);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeInt(isInterest);
        dest.writeInt(isEnd);
        // 0 stands in for a null date here, so a real epoch time reads back as null.
        dest.writeLong(null==loanOwedDate ? 0 :loanOwedDate.getTime());
        dest.writeLong(null==recoverOrRePayDate ? 0 :recoverOrRePayDate.getTime());
        dest.writeLong(null==endDate ? 0 :endDate.getTime());
        dest.writeLong(null==writeDate ? 0 :writeDate.getTime());
        dest.writeInt(interestType);
    }

    /**
     * Android finds this public static field named CREATOR when unparcelling, and passes the
     * parcel to the protected constructor.
     */
    public static final Creator<LoanOwed> CREATOR = new Creator<LoanOwed>() {
        @Override
        public LoanOwed createFromParcel(Parcel in) {
            return new LoanOwed(in);
        }

        @Override
        public LoanOwed[] newArray(int size) {
            return new LoanOwed[size];
        }
    };

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getLenderOrBorrower() {
        return lenderOrBorrower;
    }

    public void setLenderOrBorrower(String lenderOrBorrower) {
        this.lenderOrBorrower = lenderOrBorrower;
    }

    public double getLoanOwedMoney() {
        return loanOwedMoney;
    }

    public void setLoanOwedMoney(double loanOwedMoney) {
        this.loanOwedMoney = loanOwedMoney;
    }

    /**
     * Returns the current moment after restoreForeignId if the borrow text was empty, and midnight
     * of the day otherwise.
     */
    public Date getLoanOwedDate() {
        return loanOwedDate;
    }

    public void setLoanOwedDate(Date loanOwedDate) {
        this.loanOwedDate = loanOwedDate;
    }

    public Date getRecoverOrRePayDate() {
        return recoverOrRePayDate;
    }

    public void setRecoverOrRePayDate(Date recoverOrRePayDate) {
        this.recoverOrRePayDate = recoverOrRePayDate;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Not one of the day-only dates, so Gson's own Date handling decides its JSON form.
     */
    public Date getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(Date writeDate) {
        this.writeDate = writeDate;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(int isInterest) {
        this.isInterest = isInterest;
    }

    /**
     * After restoreForeignId this is a stub holding only its id, until a query refreshes it.
     */
    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    /**
     * Null after restoreForeignId when no id was sent. Otherwise it is a stub until a query
     * auto-refreshes it.
     */
    public FundAccount getThisFund() {
        return thisFund;
    }

    public void setThisFund(FundAccount thisFund) {
        this.thisFund = thisFund;
    }

    public FundAccount getTargetFund() {
        return targetFund;
    }

    public void setTargetFund(FundAccount targetFund) {
        this.targetFund = targetFund;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Returns the same field that eTargetFundId is copied from in updateForeignId.
     */
    public FundAccount geteTargetFund() {
        return eTargetFund;
    }

    public void seteTargetFund(FundAccount eTargetFund) {
        this.eTargetFund = eTargetFund;
    }

    public int getInterestType() {
        return interestType;
    }

    public void setInterestType(int interestType) {
        this.interestType = interestType;
    }


    /**
     * Source-only annotations that leave nothing in class files or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface INTEREST{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface END{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface INTERESTTYPE{}
}
