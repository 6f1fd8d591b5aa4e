/*
 * Holds one charge row of bk_user_charge for ORMLite, converts it to and from JSON with Gson, and
 * passes it between Android components as a Parcelable. In memory the user, bill type, fund
 * account and book are objects, which ORMLite stores as foreign id columns. Gson skips transient
 * fields, so before Gson writes a charge updateForeignId copies those links and the date into
 * plain strings. After Gson reads one, restoreForeignId rebuilds id-only objects and the date from
 * them. The two calls are meant to come in pairs. The Parcel constructor and writeToParcel must
 * list the same fields in the same order. The static dateFormat is shared by every instance.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * A charge links to a user, bill type, fund account and book through objects in memory and through
 * id fields when flattened.
 */
@DatabaseTable(tableName = "bk_user_charge")
public class UserCharge implements Parcelable, IForeign {

    /**
     * Each column name is also the Gson key for its field. A link's column and its flattened id
     * share one name: C_BILL_ID names both the billType column and the JSON key of billId.
     */
    public static final String C_CHARGE_ID = "ichargeid";
    public static final String C_BILL_ID = "ibillid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_MONEY = "imoney";
    public static final String C_DATE = "cbilldate";
    public static final String C_FID = "ifunsid";//资金账户id
    public static final String C_VERSION = "iversion";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_OPERATOR_TYPE = "operatortype";
    @Since(1.9)
    public static final String C_TYPE = "ichargetype";
    @Since(1.9)
    public static final String C_TYPE_ID = "cid";
    @Deprecated
    @Since(1.1)
    public static final String C_CONFIG_ID = "iconfigid";
    @Since(1.1)
    public static final String C_MEMO = "cmemo";
    @Since(1.1)
    public static final String C_IMG_URL = "cimgurl";
    @Since(1.1)
    public static final String C_THUMBURL = "thumburl";
    @Since(1.4)
    public static final String C_BOOKS_ID = "cbooksid";
    @Since(1.8)
    public static final String C_C_ADD_DATE = "clientadddate";
    @Since(2.1)
    public static final String C_DETAIL_DATE = "cdetaildate";
    @Deprecated
    @Since(1.7)
    public static final String C_LOAN_ID = "loanid";

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    /**
     * Values for type. The TYPE annotation above is kept only in source and adds no check at
     * runtime.
     */
    public static final int TYPE_CONFIG = 1;
    public static final int TYPE_LOAN = 2;//借贷
    public static final int TYPE_REPAYMENT = 3;//还款
    public static final int TYPE_TRANSFER = 4;//转账
    public static final int TYPE_CYCLE_TRANSFER = 5;//周期转账

    /**
     * chargeId is the primary key in the table and also travels as a JSON key and through the
     * Parcel.
     */
    @SerializedName(C_CHARGE_ID)
    @DatabaseField(columnName = C_CHARGE_ID, id = true)
    private String chargeId;
    /**
     * userId, billId, fundId and booksId carry no DatabaseField, so ORMLite ignores them. They
     * exist only for Gson and are filled by updateForeignId.
     */
    @SerializedName(C_USER_ID)
    private String userId;
    @SerializedName(C_BILL_ID)
    private String billId;
    @SerializedName(C_FID)
    private String fundId;
    /**
     * money is a primitive double, so it is never null, and the column defaults to "0" when a row
     * omits it.
     */
    @SerializedName(C_MONEY)
    @DatabaseField(columnName = C_MONEY, defaultValue = "0")
    private double money;
    /**
     * The table stores only the yyyy-MM-dd part of date, so time of day is lost on a database
     * round trip as well. The column is indexed.
     */
    @DatabaseField(columnName = C_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", index = true)
    private transient Date date;
    @SerializedName(C_MEMO)
    @Since(1.1)
    @DatabaseField(columnName = C_MEMO)
    private String memo;
    @SerializedName(C_IMG_URL)
    @Since(1.1)
    @DatabaseField(columnName = C_IMG_URL)
    private String imgUrl;
    @SerializedName(C_THUMBURL)
    @Since(1.1)
    @DatabaseField(columnName = C_THUMBURL)
    private String imgThumbUrl;
    @SerializedName(C_CONFIG_ID)
    @Since(1.1)
    @DatabaseField(columnName = C_CONFIG_ID)
    private String autoConfigId;//自动记账表Id
    @SerializedName(C_BOOKS_ID)
    private String booksId;
    /**
     * Unlike date, clientAddDate and updateTime keep milliseconds in the table through the longer
     * pattern.
     */
    @SerializedName(C_C_ADD_DATE)
    @Since(1.8)
    @DatabaseField(columnName = C_C_ADD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    private Date clientAddDate;//客户端添加时间
    /**
     * type should hold one of the TYPE_ constants. It is 0 when never set, and nothing in this
     * class checks the range.
     */
    @SerializedName(C_TYPE)
    @Since(1.9)
    @DatabaseField(columnName = C_TYPE)
    private int type;
    @SerializedName(C_TYPE_ID)
    @Since(1.9)
    @DatabaseField(columnName = C_TYPE_ID)
    private String typeId;
    @SerializedName(C_UPDATE_TIME)
    @DatabaseField(columnName = C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS", dataType = DataType.DATE_STRING)
    private Date updateTime;
    @SerializedName(C_VERSION)
    @DatabaseField(columnName = C_VERSION)
    private long version;
    @SerializedName(C_OPERATOR_TYPE)
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    private int operationType;//默认传0;0 新增/修改 1 删除

    @SerializedName(C_LOAN_ID)
    @DatabaseField(columnName = C_LOAN_ID)
    private String loanId;
    @SerializedName(C_DETAIL_DATE)
    @DatabaseField(columnName = C_DETAIL_DATE)
    private String detailTime;

    /**
     * memberCharges has no DatabaseField and is transient, and it is not parcelled, so the
     * collection lives only in the current object.
     */
    private transient Collection<MemberCharge> memberCharges;

    /**
     * user has no foreignAutoRefresh, so ORMLite fills a loaded charge's user with its id only.
     * Its other fields stay empty unless it is refreshed elsewhere.
     */
    @DatabaseField(columnName = C_USER_ID, foreign = true, canBeNull = false)
    private transient User user;

    /**
     * The bill type and the fund account are loaded fully on each query and are indexed. canBeNull
     * false means a row cannot be stored without them.
     */
    @DatabaseField(columnName = C_BILL_ID, foreign = true, canBeNull = false, foreignAutoRefresh = true, index = true)
    private transient BillType billType;
    @DatabaseField(columnName = C_FID, foreign = true, canBeNull = false, foreignAutoRefresh = true, index = true)
    private transient FundAccount fundAccount;
    /**
     * Unlike the other three links, the book may be absent on insert. The column then takes the
     * default "0".
     */
    @DatabaseField(columnName = C_BOOKS_ID, defaultValue = "0", foreign = true, foreignAutoRefresh = true, index = true)
    @Since(1.4)
    private BooksType booksType;

    /**
     * All other fields keep their defaults, such as money 0, type 0 and operationType 0.
     */
    public UserCharge(String chargeId) {
        this.chargeId = chargeId;
    }

    public UserCharge() {
    }

    /**
     * Must read in the same order as writeToParcel writes. userId, billId, fundId, booksId,
     * dateForSync, loanId, autoConfigId and memberCharges are not parcelled and come back null.
     */
    protected UserCharge(Parcel in) {
        chargeId = in.readString();
        // readParcelable returns null where writeParcelable was given null, so a missing link
        // stays null across the Parcel.
        user = in.readParcelable(User.class.getClassLoader());
        billType = in.readParcelable(BillType.class.getClassLoader());
        fundAccount = in.readParcelable(FundAccount.class.getClassLoader());
        money = in.readDouble();
        date = new Date(in.readLong());
        memo = in.readString();
        imgUrl = in.readString();
        imgThumbUrl = in.readString();
        version = in.readLong();
        operationType = in.readInt();
        updateTime = new Date(in.readLong());
        booksType = in.readParcelable(BooksType.class.getClassLoader());
        clientAddDate = new Date(in.readLong());
        type = in.readInt();
        typeId = in.readString();
        detailTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chargeId);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(billType, flags);
        dest.writeParcelable(fundAccount, flags);
        dest.writeDouble(money);
        // A null date is written as the current time, and so are updateTime and clientAddDate.
        // After a parcel round trip, a missing value therefore reads back as now rather than null.
        dest.writeLong(date == null ? System.currentTimeMillis() : date.getTime());
        dest.writeString(memo);
        dest.writeString(imgUrl);
        dest.writeString(imgThumbUrl);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeLong(updateTime == null ? System.currentTimeMillis() : updateTime.getTime());
        dest.writeParcelable(booksType, flags);
        dest.writeLong(clientAddDate == null ? System.currentTimeMillis() : clientAddDate.getTime());
        dest.writeInt(type);
        dest.writeString(typeId);
        dest.writeString(detailTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcel looks up this public static CREATOR field to rebuild charges and arrays of
     * charges.
     */
    public static final Creator<UserCharge> CREATOR = new Creator<UserCharge>() {
        @Override
        public UserCharge createFromParcel(Parcel in) {
            return new UserCharge(in);
        }

        @Override
        public UserCharge[] newArray(int size) {
            return new UserCharge[size];
        }
    };

    /**
     * Copies the linked objects into their id fields, then clears them together with date. Until
     * restoreForeignId runs, the getters for user, bill type, fund account, book and date return
     * null. A missing bill type becomes "-1".
     */
    @Override
    public void updateForeignId() {
        userId = user == null ? null : user.getUserId();
        fundId = fundAccount == null ? null : fundAccount.getFundId();
        billId = billType == null ? "-1" : billType.getId();
        booksId = booksType == null ? null : booksType.getBooksId();
        // The formatter is created on first use by either flatten or restore, whichever runs
        // first, and then kept for the rest of the process.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        // Only the day survives, because the pattern keeps yyyy-MM-dd. restoreForeignId then
        // yields midnight of that day in the default time zone. A null date becomes "", which
        // later fails to parse and leaves date null.
        dateForSync = date == null ? "" : dateFormat.format(date);
        user = null;
        fundAccount = null;
        billType = null;
        date = null;
        // booksType is not transient, so clearing it keeps the object out of serialization and
        // leaves booksId as the only book reference.
        booksType = null;
    }

    /**
     * Created lazily on the first flatten or restore and shared by every instance.
     */
    private static SimpleDateFormat dateFormat;
    /**
     * dateForSync carries the day under the C_DATE key, which date cannot use because it is
     * transient. It is null until updateForeignId sets it.
     */
    @SerializedName(C_DATE)
    private String dateForSync;

    @Override
    public void restoreForeignId() {
        // The objects built here carry only ids. Any other data the linked objects held before
        // flattening is not recovered.
        user = userId == null ? null : new User(userId);
        // Unlike the other references, a BillType is built here even when billId is null.
        billType = new BillType(billId);
        fundAccount = fundId == null ? null : new FundAccount(fundId);
        booksType = booksId == null ? null : new BooksType(booksId);
        try {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            }
            // A failed parse is swallowed and leaves date unchanged, which is null after
            // updateForeignId.
            date = dateFormat.parse(dateForSync);
        } catch (ParseException ignored) {
        }
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Takes a boxed Double, so passing null throws NullPointerException on unboxing.
     */
    public void setMoney(Double money) {
        this.money = money;
    }

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public FundAccount getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(FundAccount fundAccount) {
        this.fundAccount = fundAccount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    /**
     * setMemberCharges keeps the caller's collection itself, and this getter returns that same
     * collection, so changes made through either reference are shared.
     */
    public Collection<MemberCharge> getMemberCharges() {
        return memberCharges;
    }

    public void setMemberCharges(Collection<MemberCharge> memberCharges) {
        this.memberCharges = memberCharges;
    }

    public Date getClientAddDate() {
        return clientAddDate;
    }

    public void setClientAddDate(Date clientAddDate) {
        this.clientAddDate = clientAddDate;
    }

    /**
     * Returns the column name constant, not the id of any charge.
     */
    public static String getcChargeId() {
        return C_CHARGE_ID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getAutoConfigId() {
        return autoConfigId;
    }

    public void setAutoConfigId(String autoConfigId) {
        this.autoConfigId = autoConfigId;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    /**
     * Both the object and the id form of each link are printed, so the output shows whether the
     * instance is currently flattened. For example, a flattened charge prints user=null next to a
     * set userId.
     */
    @Override
    public String toString() {
        return "UserCharge{" +
                "chargeId='" + chargeId + '\'' +
                ", user=" + user +
                ", userId='" + userId + '\'' +
                ", money=" + money +
                ", billType=" + billType +
                ", billId='" + billId + '\'' +
                ", fundAccount=" + fundAccount +
                ", fundId='" + fundId + '\'' +
                ", date=" + date +
                ", dateForSync='" + dateForSync + '\'' +
                ", memo='" + memo + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgThumbUrl='" + imgThumbUrl + '\'' +
                ", autoConfigId='" + autoConfigId + '\'' +
                ", booksType=" + booksType +
                ", booksId='" + booksId + '\'' +
                ", loanId='" + loanId + '\'' +
                ", clientAddDate=" + clientAddDate +
                ", type=" + type +
                ", typeId='" + typeId + '\'' +
                ", updateTime=" + updateTime +
                ", version=" + version +
                ", operationType=" + operationType +
                ", detailTime=" + detailTime +
                ", memberCharges=" + memberCharges +
                '}';
    }
}
