/*
 * Maps a credit card's extra settings (limit, bill day, due day, settlement flag) to the
 * bk_user_credit table, to a Gson sync payload, and to a Parcel. Relations are held as transient
 * object references that the mapper stores as id columns. For sync, updateForeignId copies their
 * ids into plain string fields before serialization, and restoreForeignId turns those strings back
 * into id-only objects after parsing. The ccardid key is accessed through getCreditId and
 * setCreditId, and the getter reads the fund account's id. This means fundAccount must be set
 * before a row is written.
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

import java.util.Date;

/**
 * 信用卡额外扩展字段
 */
@DatabaseTable(tableName = "bk_user_credit")
@Since(1.7)
public class CreditExtra implements Parcelable, IForeign {
    /**
     * These names serve both as column names and as Gson keys. The key column "ccardid" has no
     * constant, and its field is transient, so the card id reaches sync only as cfundid.
     */
    public static final String C_FUND_ID = "cfundid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_QUOTA = "iquota";
    public static final String C_BILL_DATE = "cbilldate";
    public static final String C_PAYMENT_DUE_DATE = "crepaymentdate";
    public static final String C_REMIND_ID = "cremindid";
    public static final String C_ADD_DATE = "cadddate";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_USE_BILL_DATE = "ibilldatesettlement";


    //ccardid作为主键，对应的就是fundId
    @DatabaseField(columnName = "ccardid", id = true, useGetSet = true)
    private transient String creditId;

    /**
     * The mapper does not write this relation. It is loaded eagerly one level deep.
     */
    @DatabaseField(columnName = C_FUND_ID, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1, readOnly = true)
    private transient FundAccount fundAccount;

    /**
     * This relation is written as an id column but is not refreshed on load. A User read from the
     * database therefore carries only its id.
     */
    @DatabaseField(columnName = C_USER_ID, foreign = true, foreignAutoRefresh = false)
    private transient User user;

    /**
     * Unlike user, this reminder is written to its column and also loaded one level deep when the
     * row is read.
     */
    @DatabaseField(columnName = C_REMIND_ID, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private transient Remind remind;

    /**
     * The limit has no initializer, so a new object starts at 0.
     */
    @DatabaseField(columnName = C_QUOTA)
    @SerializedName(C_QUOTA)
    private double quota;

    /**
     * Defaults are bill day 20, due day 10, and billing-date settlement on. They apply to new
     * objects only; Parcel and database reads overwrite them.
     */
    @DatabaseField(columnName = C_BILL_DATE)
    @SerializedName(C_BILL_DATE)
    private int billDate = 20;

    @DatabaseField(columnName = C_PAYMENT_DUE_DATE)
    @SerializedName(C_PAYMENT_DUE_DATE)
    private int paymentDueDate = 10;

    @DatabaseField(columnName = C_USE_BILL_DATE)
    @SerializedName(C_USE_BILL_DATE)
    private int useBillDate = 1;

    /**
     * The date is stored as text with millisecond precision. Parcel carries it as epoch
     * milliseconds instead.
     */
    @DatabaseField(columnName = C_ADD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_ADD_DATE)
    private Date addDate;

    @DatabaseField(columnName = C_VERSION)
    @SerializedName(C_VERSION)
    private long version;

    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_UPDATE_TIME)
    private Date updateTime;

    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @SerializedName(C_OPERATOR_TYPE)
    private int operationType;

    /**
     * These mirrors have no column mapping, so only sync uses them. They hold current values only
     * right after updateForeignId or setFundAccount.
     */
    @SerializedName(C_FUND_ID)
    private String fundId;
    @SerializedName(C_USER_ID)
    private String userId;
    @SerializedName(C_REMIND_ID)
    private String remindId;

    /**
     * fundAccount must be set before this runs, or it throws. user and remind may be null and then
     * give null ids.
     */
    @Override
    public void updateForeignId() {
        fundId = fundAccount.getFundId();
        userId = user == null ? null : user.getUserId();
        remindId = remind == null ? null : remind.getRemindId();
    }

    /**
     * With no fundId, the account is rebuilt from creditId, because both identify the same card.
     */
    @Override
    public void restoreForeignId() {
        if (TextUtils.isEmpty(fundId)) {
            fundAccount = new FundAccount(creditId);

        } else {
            fundAccount = new FundAccount(fundId);
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty id string gives a null relation
        // rather than an id-only object.
        user = TextUtils.isEmpty(userId) ? null : new User(userId);
        remind = TextUtils.isEmpty(remindId) ? null : new Remind(remindId);
    }


    /**
     * Android uses this to rebuild instances and arrays from a Parcel. It delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<CreditExtra> CREATOR = new Creator<CreditExtra>() {
        @Override
        public CreditExtra createFromParcel(Parcel in) {
            return new CreditExtra(in);
        }

        @Override
        public CreditExtra[] newArray(int size) {
            return new CreditExtra[size];
        }
    };

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public double getQuota() {
        return quota;
    }

    public void setQuota(double quota) {
        this.quota = quota;
    }

    public int getBillDate() {
        return billDate;
    }

    public void setBillDate(int billDate) {
        this.billDate = billDate;
    }

    public int getPaymentDueDate() {
        return paymentDueDate;
    }

    public void setPaymentDueDate(int paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public Remind getRemind() {
        return remind;
    }

    public void setRemind(Remind remind) {
        this.remind = remind;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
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

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    /**
     * Besides the relation, this updates the fundId mirror, so the next serialization carries the
     * id even if updateForeignId is skipped.
     */
    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
        // A null account throws here.
        this.fundId = fundAccount.getFundId();
    }

    /**
     * This reads the fund account's id, not the creditId field. After CreditExtra(String) it
     * throws until setCreditId or restoreForeignId sets fundAccount.
     */
    public String getCreditId() {
        return fundAccount.getFundId();
    }

    /**
     * The key and the fund account are set together so both carry the same id.
     */
    public void setCreditId(String creditId) {
        this.creditId = creditId;
        this.fundAccount = new FundAccount(creditId);
    }

    public int getUseBillDate() {
        return useBillDate;
    }

    public void setUseBillDate(int useBillDate) {
        this.useBillDate = useBillDate;
    }

    /**
     * The mapper creates rows through this no-arg constructor and then fills the fields. The
     * bill-day defaults stay in place until a column value replaces them.
     */
    public CreditExtra() {
    }

    /**
     * Only the key field is set. getCreditId and updateForeignId still need fundAccount, and this
     * id is not parceled.
     */
    public CreditExtra(String creditId) {
        this.creditId = creditId;
    }

    /**
     * creditId stays null here, but getCreditId still works because it reads the id from this
     * account.
     */
    public CreditExtra(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    /**
     * The read order must match writeToParcel. creditId and the sync id strings are not parceled.
     * A null date written as 0 reads back as null.
     */
    protected CreditExtra(Parcel in) {
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        remind = in.readParcelable(Remind.class.getClassLoader());
        quota = in.readDouble();
        billDate = in.readInt();
        paymentDueDate = in.readInt();
        useBillDate = in.readInt();
        long addTime = in.readLong();
        addDate = addTime == 0 ? null : new Date(addTime);
        version = in.readLong();
        long updateTimeMillis = in.readLong();
        updateTime = updateTimeMillis == 0 ? null : new Date(updateTimeMillis);
        operationType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null relation is written as a null marker that readParcelable returns as null. The
        // three relations must keep this order, because the reader reads them as fundAccount,
        // user, remind.
        dest.writeParcelable(fundAccount, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(remind, flags);
        dest.writeDouble(quota);
        dest.writeInt(billDate);
        dest.writeInt(paymentDueDate);
        dest.writeInt(useBillDate);
        // Writing 0 for null means an addDate of exactly epoch 0 reads back as null.
        dest.writeLong(addDate == null ? 0 : addDate.getTime());
        dest.writeLong(version);
        // updateTime follows version here, matching the reader. Swapping the two would put
        // version's value into updateTime.
        dest.writeLong(updateTime == null ? 0 : updateTime.getTime());
        dest.writeInt(operationType);
    }
}
