package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;

import java.util.Date;

/**
 * 自定义用户账单表
 */
@DatabaseTable(tableName = "bk_user_bill")
public class UserBill implements Parcelable, IForeign {

    /**
     * Joins the bill type id and the books id in the composite key that getId builds, so bill type
     * "12" in books "b1" gives "12/b1".
     */
    public static final String UB_ID_SEPARATOR = "/";
    public static final String C_ID = "id";
    public static final String C_BILL_ID = "cbillid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_STATE = "istate";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";

    @Since(1.3)
    public static final String C_ORDER = "iorder";

    @Since(1.9)
    public static final String C_BOOKS_ID = "cbooksid";

    /**
     * Gson writes these plain id strings, and it skips the transient foreign objects below.
     * updateForeignId and restoreForeignId copy values between the two forms.
     */
    @SerializedName(C_BILL_ID)
    private String billId;//账单类型Id

    @SerializedName(C_USER_ID)
    private String userId;//用户Id

    /**
     * A row inserted without a state gets 0 from the column default.
     */
    @SerializedName(C_STATE)
    @DatabaseField(columnName = C_STATE, defaultValue = "0")
    private int state;

    @SerializedName(C_BOOKS_ID)
    private String booksId;

    /**
     * With useGetSet, ORMLite reads this column through getId. The stored key is therefore the
     * derived composite, not whatever setId assigned.
     */
    @DatabaseField(columnName = C_ID, id = true, useGetSet = true)
    private transient String id;

    /**
     * uniqueCombo here and on booksType lets each bill type appear at most once per books.
     * foreignAutoRefresh loads the full BillType row whenever a UserBill is queried.
     */
    @DatabaseField(columnName = C_BILL_ID, uniqueCombo = true, canBeNull = false, foreignAutoRefresh = true, foreign = true)
    private transient BillType billType;

    @DatabaseField(columnName = C_USER_ID, foreign = true, canBeNull = false)
    private transient User user;

    /**
     * Stored as text in this millisecond pattern rather than as a numeric timestamp.
     */
    @SerializedName(C_UPDATE_TIME)
    @DatabaseField(columnName = C_UPDATE_TIME, format = "yyyy-MM-dd HH:mm:ss.SSS", dataType = DataType.DATE_STRING)
    private Date updateTime;

    @SerializedName(C_VERSION)
    @DatabaseField(columnName = C_VERSION)
    private long version;

    @SerializedName(C_ORDER)
    @DatabaseField(columnName = C_ORDER)
    private int order;

    @SerializedName(C_OPERATOR_TYPE)
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    private int operationType;//默认传0;0 新增/修改 1 删除

    /**
     * This column is also auto-refreshed on query, but unlike billType and user it may be null in
     * the schema.
     */
    @DatabaseField(columnName = C_BOOKS_ID, foreignAutoRefresh = true, uniqueCombo = true, foreign = true)
    private transient BooksType booksType;

    /**
     * Reads fields in exactly the order writeToParcel writes them. updateTime and the three plain
     * id strings are not in the parcel, so they come back null after unparcelling.
     */
    protected UserBill(Parcel in) {
        id = in.readString();
        billType = in.readParcelable(BillType.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        state = in.readInt();
        order = in.readInt();
        version = in.readLong();
        operationType = in.readInt();
        booksType = in.readParcelable(BooksType.class.getClassLoader());
    }

    /**
     * Prepares the object for Gson by replacing each foreign object with its id and clearing the
     * object. A missing bill type becomes "-1", while a missing user or books becomes null. getId,
     * hashCode and equals need billType and booksType, so call restoreForeignId before using them
     * again.
     */
    @Override
    public void updateForeignId() {
        userId = user == null ? null : user.getUserId();
        billId = billType == null ? "-1" : billType.getId();
        booksId = booksType == null ? null : booksType.getBooksId();
        user = null;
        billType = null;
        booksType = null;
    }

    /**
     * Rebuilds each foreign object as a stub that holds only its id, for example after Gson
     * parsing; the other fields of these objects stay unfilled. A billId of "-1" yields a BillType
     * with id "-1".
     */
    @Override
    public void restoreForeignId() {
        user = userId == null ? null : new User(userId);
        billType = billId == null ? null : new BillType(billId);
        booksType = booksId == null ? null : new BooksType(booksId);
    }

    /**
     * Ignores the id field and builds the key from the two foreign objects. Both must be non-null,
     * or this throws NullPointerException.
     */
    public String getId() {
        return billType.getId() + UB_ID_SEPARATOR + booksType.getBooksId();
    }

    public void setId(String id) {
        this.id = id;
    }

    public BillType getBillType() {
        return billType;
    }

    public void setBillType(BillType billType) {
        this.billType = billType;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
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

    @Override
    public String toString() {
        return "UserBill{" +
                "id='" + id + '\'' +
                ", billType=" + billType +
                ", billId='" + billId + '\'' +
                ", user=" + user +
                ", userId='" + userId + '\'' +
                ", state=" + state +
                ", booksType=" + booksType +
                ", booksId='" + booksId + '\'' +
                ", updateTime=" + updateTime +
                ", version=" + version +
                ", operationType=" + operationType +
                ", order=" + order +
                '}';
    }

    public UserBill() {
    }

    /**
     * Leaves order at 0, while the overload below also sets it. Neither constructor sets id,
     * because getId derives it.
     */
    public UserBill(BillType billType, User user, BooksType booksType, int state, Date updateTime, long version, int operationType) {
        this.billType = billType;
        this.user = user;
        this.booksType = booksType;
        this.state = state;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
    }

    public UserBill(BillType billType, User user, BooksType booksType, int state, Date updateTime, long version, int operationType, int order) {
        this.billType = billType;
        this.user = user;
        this.booksType = booksType;
        this.state = state;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
        this.order = order;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw id field rather than getId, so an object built by a constructor parcels a
     * null id.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(billType, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(state);
        dest.writeInt(order);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeParcelable(booksType, flags);
    }

    /**
     * Hash and equality depend only on the bill type and books pair. Two records for different
     * users or states with the same pair are equal, which matches the uniqueCombo constraint.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserBill && ((UserBill) obj).getId().equals(this.getId());
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<UserBill> CREATOR = new Creator<UserBill>() {
        @Override
        public UserBill createFromParcel(Parcel in) {
            return new UserBill(in);
        }

        @Override
        public UserBill[] newArray(int size) {
            return new UserBill[size];
        }
    };
}
