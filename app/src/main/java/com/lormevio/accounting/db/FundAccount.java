/*
 * FundAccount is a fund-account record with three forms: a table row through ORMLite, JSON through
 * Gson's @SerializedName keys, and a Parcel for passing between Android components. The parent
 * account and the owning user are object references for the database, but they are transient, so
 * Gson skips them. Gson reads and writes the parentId and userId strings instead. updateForeignId
 * turns the references into those ids and clears the references, so it must run before
 * serializing. restoreForeignId rebuilds id-only references and should run after deserializing.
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
import java.util.Date;

@DatabaseTable(tableName = "bk_fund_info")
public class FundAccount implements Parcelable, IForeign {

    public static final String C_FUND_ID = "cfundid";
    public static final String C_ACCOUNT_NAME = "cacctname";
    public static final String C_ACCOUNT_MEMO = "cmemo";
    public static final String C_ICON = "cicoin";
    public static final String C_PARENT = "cparent";
    public static final String C_USER_ID = "cuserid";
    public static final String C_COLOR = "ccolor";
    public static final String C_ADD_DATE = "cadddate";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_OPERATOR_TYPE = "operatortype";
    @Since(1.3)
    public static final String C_ORDER = "iorder";
    public static final String C_VERSION = "iversion";
    @Since(1.7)
    public static final String C_DISPLAY = "idisplay";

    public static final int DISPLAY_NO = 0;
    public static final int DISPLAY_YES = 1;

    /**
     * Primary key, which ORMLite does not generate, so callers must set it before creating a row.
     */
    @DatabaseField(columnName = C_FUND_ID, id = true)
    @SerializedName(C_FUND_ID)
    private String fundId;

    @DatabaseField(columnName = C_ACCOUNT_NAME)
    @SerializedName(C_ACCOUNT_NAME)
    private String accountName;

    @DatabaseField(columnName = C_ACCOUNT_MEMO)
    @SerializedName(C_ACCOUNT_MEMO)
    private String accountMemo;

    @DatabaseField(columnName = C_ICON)
    @SerializedName(C_ICON)
    private String icon;

    /**
     * A self-reference whose column holds the parent's fundId; foreignAutoRefresh makes ORMLite
     * load the parent row whenever this row is queried.
     */
    @DatabaseField(columnName = C_PARENT, foreign = true, foreignAutoRefresh = true, canBeNull = true)
    private transient FundAccount parent;

    /**
     * Holds the parent for JSON only; it is not a column and stays null until updateForeignId
     * fills it.
     */
    @SerializedName(C_PARENT)
    private String parentId;

    /**
     * No auto-refresh here, so a User loaded with this row has only its id populated.
     */
    @DatabaseField(columnName = C_USER_ID, foreign = true, canBeNull = true)
    private transient User user;

    /**
     * Holds the user for JSON only; updateForeignId fills it from user.
     */
    @SerializedName(C_USER_ID)
    private String userId;

    @DatabaseField(columnName = C_COLOR)
    @SerializedName(C_COLOR)
    private String color;

    /**
     * Stored as formatted text with milliseconds, so the value is kept to the millisecond.
     */
    @DatabaseField(columnName = C_ADD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_ADD_DATE)
    private Date addDate;

    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_UPDATE_TIME)
    private Date updateTime;

    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @SerializedName(C_OPERATOR_TYPE)
    private int operationType;

    /**
     * Kept as text; getOrder and setOrder convert to and from int.
     */
    @DatabaseField(columnName = C_ORDER, defaultValue = "0")
    @SerializedName(C_ORDER)
    private String order;

    @DatabaseField(columnName = C_VERSION)
    @SerializedName(C_VERSION)
    private long version;

    //是否显示。  0：不显示，1：显示
    @DatabaseField(columnName = C_DISPLAY, defaultValue = "1")
    @SerializedName(C_DISPLAY)
    private int isDisplay = DISPLAY_YES;

    /**
     * ORMLite builds instances through this no-argument constructor.
     */
    public FundAccount() {}

    /**
     * Fields must be read in exactly the order writeToParcel writes them; a mismatch shifts every
     * later value.
     */
    protected FundAccount(Parcel in) {
        fundId = in.readString();
        accountName = in.readString();
        accountMemo = in.readString();
        icon = in.readString();
        // The parent is itself parcelled, so a chain of parents is rebuilt recursively through
        // CREATOR.
        parent = in.readParcelable(getClass().getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        color = in.readString();
        order = in.readString();
        version = in.readLong();
        operationType = in.readInt();
        isDisplay = in.readInt();
    }

    /**
     * Builds an id-only placeholder with every other field null; restoreForeignId uses it for the
     * parent.
     */
    public FundAccount(String fundId) {
        this.fundId = fundId;
    }

    public FundAccount(String fundId, String accountName, String accountMemo,
                       String icon, FundAccount parent, User user, String color, Date addDate) {
        this.fundId = fundId;
        this.accountName = accountName;
        this.accountMemo = accountMemo;
        this.icon = icon;
        this.parent = parent;
        this.user = user;
        this.color = color;
        this.addDate = addDate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // addDate, updateTime, parentId and userId are not written, so after a parcel round trip
        // they are null.
        dest.writeString(fundId);
        dest.writeString(accountName);
        dest.writeString(accountMemo);
        dest.writeString(icon);
        dest.writeParcelable(parent, flags);
        dest.writeParcelable(user, flags);
        dest.writeString(color);
        dest.writeString(order);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeInt(isDisplay);
    }

    @Override
    public void updateForeignId() {
        // For example, a parent with id "A" yields parentId "A", then the reference is dropped, so
        // getParent returns null until restoreForeignId runs.
        parentId = parent == null ? null : parent.getFundId();
        userId = user == null ? null : user.getUserId();
        parent = null;
        user = null;
    }

    @Override
    public void restoreForeignId() {
        // Both a missing id and the literal text "null" mean no parent; userId gets only the null
        // check.
        parent = (parentId == null || "null".equals(parentId)) ? null : new FundAccount(parentId);
        user = userId == null ? null : new User(userId);
    }

    /**
     * Same as the eight-argument constructor, but overrides the default display value.
     */
    public FundAccount(String fundId, String accountName, String accountMemo,
                       String icon, FundAccount parent, User user, String color, Date addDate,int display) {
        this(fundId,accountName,accountMemo,icon,parent,user,color,addDate);
        isDisplay = display;
    }

    public String getFundId() {
        return fundId;
    }

    public void setFundId(String fundId) {
        this.fundId = fundId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountMemo() {
        return accountMemo;
    }

    public void setAccountMemo(String accountMemo) {
        this.accountMemo = accountMemo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public FundAccount getParent() {
        return parent;
    }

    public void setParent(FundAccount parent) {
        this.parent = parent;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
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

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getOrder() {
        // Returns -1 when order is null or empty, for example on a freshly constructed object. A
        // row stored with the column default reads as 0. Text such as "3" parses to 3, and
        // non-numeric text makes Integer.valueOf throw NumberFormatException.
        return TextUtils.isEmpty(order) ? -1 : Integer.valueOf(order);
    }

    public void setOrder(int order) {
        // Stores the decimal text, so 5 becomes "5".
        this.order = String.valueOf(order);
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * readParcelable uses this creator, including for nested parents in the parcel constructor.
     */
    public static final Creator<FundAccount> CREATOR = new Creator<FundAccount>() {
        @Override
        public FundAccount createFromParcel(Parcel in) {
            return new FundAccount(in);
        }

        @Override
        public FundAccount[] newArray(int size) {
            return new FundAccount[size];
        }
    };

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    /**
     * With source retention, the compiler drops this annotation, so it carries nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DISPLAY{}
}
