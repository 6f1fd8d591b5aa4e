/*
 * Budget record that ORMLite stores in the bk_user_budget table, that Gson serializes for server
 * sync, and that can be passed between Android components as a Parcelable. Gson skips the
 * transient user and booksType links, so updateForeignId must run before serialization to copy
 * their ids and the yyyy-MM-dd start and end dates into the plain string fields. restoreForeignId
 * reverses this after deserialization. writeToParcel and the Parcel constructor must handle the
 * fields in the same order.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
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

/*
  预算
 */
@DatabaseTable(tableName = "bk_user_budget")
@Since(1.1)
public class Budget implements Parcelable, IForeign {


    public static final String C_BUDGET_ID = "ibid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_BILL_TYPE = "cbilltype";
    public static final String C_TYPE = "itype";
    public static final String C_BUDGET_MONEY = "imoney";
    public static final String C_START_DATE = "csdate";
    public static final String C_END_DATE = "cedate";
    public static final String C_REMIND = "iremind";
    public static final String C_REMIND_MONEY = "iremindmoney";
    public static final String C_STATE = "istate";
    public static final String C_ADD_TIME = "ccadddate";
    public static final String C_HAS_REMIND = "ihasremind";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_SYNC_DATE = "cadddate";

    @Since(1.4)
    public static final String C_BOOKS_ID = "cbooksid";
    @Since(1.6)
    public static final String C_LAST_DAY = "islastday";

    /**
     * Budget period. Both constructors and the C_TYPE column default pick TYPE_MONTH (1).
     */
    public static final int TYPE_WEEK = 0;
    public static final int TYPE_MONTH = 1;
    public static final int TYPE_YEAR = 2;
    /**
     * REMIND_NONE and REMIND_ALREADY are the values for hasRemind, while REMIND_YES and REMIND_NO
     * are the values for isRemind; both zero constants share the value 0.
     */
    public static final int REMIND_NONE = 0;
    public static final int REMIND_YES = 1;
    public static final int REMIND_NO = 0;
    public static final int STATE_YES = 1;
    public static final int STATE_NO = 0;
    public static final int REMIND_ALREADY = 1;

    /**
     * String primary key, which is also sent to the server under the same name.
     */
    @DatabaseField(columnName = C_BUDGET_ID, id = true)
    @SerializedName(C_BUDGET_ID)
    private String budgetId;

    /**
     * Transient, so Gson leaves the object out; the user's id travels in userId instead.
     */
    @DatabaseField(columnName = C_USER_ID, foreign = true, readOnly = true)
    private transient User user;

    @DatabaseField(columnName = C_BUDGET_MONEY)
    @SerializedName(C_BUDGET_MONEY)
    private double budgetMoney;

    @DatabaseField(columnName = C_TYPE, defaultValue = "1")
    @SerializedName(C_TYPE)
    private int type;

    /**
     * Stored as yyyy-MM-dd text, so any time of day set on this Date does not survive a save and
     * reload.
     */
    @DatabaseField(columnName = C_START_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", index = true)
    private Date startDate;

    @DatabaseField(columnName = C_END_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd", index = true)
    private Date endDate;

    @DatabaseField(columnName = C_REMIND_MONEY)
    @SerializedName(C_REMIND_MONEY)
    private double remindMoney;

    @DatabaseField(columnName = C_REMIND, defaultValue = "1")
    @SerializedName(C_REMIND)
    private int isRemind;

    @DatabaseField(columnName = C_STATE, defaultValue = "1")
    @SerializedName(C_STATE)
    private int isState;

    @DatabaseField(columnName = C_VERSION)
    @SerializedName(C_VERSION)
    private long version;

    /**
     * Add and update times keep milliseconds in their stored text, unlike the day-only start and
     * end dates.
     */
    @DatabaseField(columnName = C_ADD_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
        @SerializedName(C_ADD_TIME)

    private Date addTime;

    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_UPDATE_TIME)
    private Date updateTime;

    /**
     * Has no dataType, so ORMLite stores it with its default Date handling rather than the
     * formatted strings used above.
     */
    @DatabaseField(columnName = C_SYNC_DATE)
    @SerializedName(C_SYNC_DATE)
    private Date syncDate;

    @DatabaseField(columnName = C_HAS_REMIND, defaultValue = "0")
    @SerializedName(C_HAS_REMIND)
    private int hasRemind;

    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @SerializedName(C_OPERATOR_TYPE)
    private int operationType;

    @DatabaseField(columnName = C_BILL_TYPE)
    @SerializedName(C_BILL_TYPE)
    private String billType;

    //账本，单独做成一个关联关系
    @Since(1.4)
    @DatabaseField(columnName = C_BOOKS_ID, foreign = true, index = true, defaultValue = "0", foreignAutoRefresh = true)
    private transient BooksType booksType;

    @DatabaseField(columnName = C_LAST_DAY, defaultValue = "0")
    @SerializedName(C_LAST_DAY)
    private int isLastDay;

    //与服务器同步数据时所需要的字段
    @SerializedName(C_START_DATE)
    private String startDateForSync;
    /**
     * Like startDateForSync, holds yyyy-MM-dd text and is filled only by updateForeignId; it is
     * null when endDate is null.
     */
    @SerializedName(C_END_DATE)
    private String endDateForSync;
    /**
     * Id of the linked BooksType, set from booksType before sending and turned back into a
     * BooksType after receiving.
     */
    @SerializedName(C_BOOKS_ID)
    private String booksId;
    @SerializedName(C_USER_ID)
    private String userId;


    @Override
    public void updateForeignId() {
        // A null user gives a null userId, and Gson then leaves the key out of its output by
        // default.
        userId = user == null ? null : user.getUserId();
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe. The fixed locale keeps the text the same on every device, so a start date
        // of 5 March 2024 is always sent as "2024-03-05".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        startDateForSync = startDate == null ? null : sdf.format(startDate);
        endDateForSync = endDate == null ? null : sdf.format(endDate);
        booksId = booksType != null ? booksType.getBooksId() : null;
    }

    @Override
    public void restoreForeignId() {
        // The rebuilt User and BooksType are built from the id alone. They are not loaded from the
        // database here.
        user = userId == null ? null : new User(userId);
        booksType = booksId == null ? null : new BooksType(booksId);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // A parse error is caught and ignored. If the start date fails to parse, neither date is
        // assigned and both keep their earlier values.
        try {
            // A null or empty string gives a null date instead of a parse attempt.
            startDate = TextUtils.isEmpty(startDateForSync) ? null : sdf.parse(startDateForSync);
            endDate = TextUtils.isEmpty(endDateForSync) ? null : sdf.parse(endDateForSync);
        } catch (Exception e) {

        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this order, so any field added
        // here must be added at the same position there.
        dest.writeString(budgetId);
        dest.writeParcelable(user, flags);
        dest.writeDouble(budgetMoney);
        dest.writeInt(type);
        dest.writeDouble(remindMoney);
        // The three int flags go as a single array of length 3, and the reader expects exactly
        // that length.
        dest.writeIntArray(new int[]{isRemind, isState, hasRemind});
        // A null date is written as 0 millis, and the reader turns 0 back into null.
        dest.writeLong(startDate == null ? 0 : startDate.getTime());
        dest.writeLong(endDate == null ? 0 : endDate.getTime());
        dest.writeLong(addTime == null ? 0 : addTime.getTime());
        dest.writeLong(updateTime == null ? 0 : updateTime.getTime());
        dest.writeLong(syncDate == null ? 0 : syncDate.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeString(billType);
        dest.writeParcelable(booksType, flags);
        dest.writeInt(isLastDay);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Budget objects and arrays from a Parcel.
     */
    public static final Creator<Budget> CREATOR = new Creator<Budget>() {
        @Override
        public Budget createFromParcel(Parcel in) {
            return new Budget(in);
        }

        @Override
        public Budget[] newArray(int size) {
            return new Budget[size];
        }
    };

    /**
     * Sets the same field as setStartdate.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * IntDef checks run only in lint at source level. Nothing checks the values at runtime, so any
     * int can still be stored.
     */
    @IntDef({TYPE_WEEK, TYPE_MONTH, TYPE_YEAR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }

    @IntDef({REMIND_ALREADY, REMIND_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HAS_REMIND {
    }


    @IntDef({STATE_YES, STATE_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }

    @IntDef({REMIND_YES, REMIND_NO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface REMIND {
    }


    /**
     * Only type is set. Other fields keep Java defaults (0 or null), and the column defaults such
     * as isRemind = 1 are not applied to a new instance.
     */
    public Budget() {
        type = TYPE_MONTH;
    }

    public Budget(String budgetId) {
        type = TYPE_MONTH;
        this.budgetId = budgetId;
    }

    /**
     * Mirrors writeToParcel step by step; reading out of order would shift every later value.
     */
    public Budget(Parcel in) {
        budgetId = in.readString();
        // The class loader is passed so the Parcelable User can be found when it is unparcelled.
        user = in.readParcelable(User.class.getClassLoader());
        budgetMoney = in.readDouble();
        type = in.readInt();
        remindMoney = in.readDouble();
        // readIntArray needs an array whose length matches what was written, here 3, or the read
        // fails.
        int[] states = new int[3];
        in.readIntArray(states);
        isRemind = states[0];
        isState = states[1];
        hasRemind = states[2];
        // 0 表示日期为空
        long startTime = in.readLong();
        startDate = startTime == 0 ? null : new Date(startTime);
        long endTime = in.readLong();
        endDate = endTime == 0 ? null : new Date(endTime);
        long addTimeMillis = in.readLong();
        addTime = addTimeMillis == 0 ? null : new Date(addTimeMillis);
        long updateTimeMillis = in.readLong();
        updateTime = updateTimeMillis == 0 ? null : new Date(updateTimeMillis);
        long syncTime = in.readLong();
        syncDate = syncTime == 0 ? null : new Date(syncTime);
        version = in.readLong();
        operationType = in.readInt();
        billType = in.readString();
        booksType = in.readParcelable(BooksType.class.getClassLoader());
        isLastDay = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(@TYPE int type) {
        this.type = type;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getStartDate() {

        return startDate;
    }

    public void setStartdate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public double getRemindMoney() {
        return remindMoney;
    }

    public void setRemindMoney(double remindMoney) {
        this.remindMoney = remindMoney;
    }

    public double getBudgetMoney() {
        return budgetMoney;
    }

    public void setBudgetMoney(double budgetMoney) {
        this.budgetMoney = budgetMoney;
    }

    public String getBudgetId() {
        return budgetId;
    }

    public void setBudgetId(String budgetId) {
        this.budgetId = budgetId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns the isState field, which is either STATE_YES or STATE_NO.
     */
    public int getState() {
        return isState;
    }

    public void setState(@STATE int state) {
        this.isState = state;
    }

    /**
     * Returns the isRemind flag, which new database rows default to 1 (REMIND_YES).
     */
    public int getRemind() {
        return isRemind;
    }

    public void setRemind(@REMIND int remind) {
        this.isRemind = remind;
    }

    /**
     * Returns the hasRemind marker, which new database rows default to 0 (REMIND_NONE).
     */
    public int getHasRemind() {
        return hasRemind;
    }

    public void setHasRemind(@HAS_REMIND int hasRemind) {
        this.hasRemind = hasRemind;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public BooksType getBooksType() {
        return booksType;
    }

    public void setBooksType(BooksType booksType) {
        this.booksType = booksType;
    }

    /**
     * The column defaults to 0 for new database rows.
     */
    public int getIsLastDay() {
        return isLastDay;
    }

    public void setIsLastDay(int isLastDay) {
        this.isLastDay = isLastDay;
    }
}
