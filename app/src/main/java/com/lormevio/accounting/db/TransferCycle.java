/*
 * Models a one-off or repeating transfer between two FundAccounts of a user, stored in
 * bk_transfer_cycle through ORMLite, synced as JSON through Gson and passed through Parcels. The
 * user, both accounts and the start and end dates are transient, so their JSON forms live in five
 * string fields. updateForeignId fills those strings from the objects before serialising.
 * restoreForeignId rebuilds id-only stubs and parses the dates back after deserialising. Dates
 * travel as yyyy-MM-dd text, with an empty string standing for no date.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 账户转账周期
 * bk_transfer_cycle  表 主键 icycleid
 */
@DatabaseTable(tableName = "bk_transfer_cycle")
@Since(2.0)
public class TransferCycle implements Parcelable,IForeign {

    public static final String CYCLE_ID = "icycleid";
    public static final String USER_ID = "cuserid";
    public static final String OUT_ACCOUNT = "ctransferoutaccountid";
    public static final String IN_ACCOUNT = "ctransferinaccountid";
    public static final String MONEY = "imoney";
    public static final String MEMO = "cmemo";
    public static final String STATE = "istate";
    public static final String CYCLE_TYPE = "icycletype";
    public static final String UPDATE_TIME = "cwritedate";
    public static final String VERSION = "iversion";
    public static final String OPERATOR_TYPE = "operatortype";
    public static final String START_DATE="cbegindate";
    public static final String END_DATE="cenddate";
    public static final String ADD_TIME="clientadddate";

    /**
     * Values for state; a new cycle starts open.
     */
    public static final int STATE_CLOSE = 0x00;
    public static final int STATE_OPEN = 0x01;

    /**
     * Values for cycleType: ONLY_ONE is -1 and the repeating kinds run from 0 to 6. A new cycle
     * starts as ONLY_ONE.
     */
    public static final int ONLY_ONE = -0x01;//仅此一次
    public static final int EVERY_DAY = 0x00;//每天
    public static final int EVERY_WORK_DAY = 0x01;//每个工作日
    public static final int EVERY_WEEKEND = 0x02;//每个休息日
    public static final int EVERY_WEEK = 0x03;//每星期
    public static final int EVERY_MONTH = 0x04;//每月
    public static final int EVERY_MONTH_LAST_DAY = 0x05;//每月最后一天
    public static final int EVERY_YEAR = 0x06;//每年
    @DatabaseField(columnName = STATE)
    @SerializedName(STATE)
    private int state = STATE_OPEN;
    @DatabaseField(columnName = CYCLE_TYPE)
    @SerializedName(CYCLE_TYPE)
    private int cycleType = ONLY_ONE;
    /**
     * Primary key supplied by the caller, not generated; the String constructor sets only this
     * field.
     */
    @DatabaseField(columnName = CYCLE_ID, id = true)
    @SerializedName(CYCLE_ID)
    private String cycleId;
    /**
     * All three links are NOT NULL columns holding only the linked id. foreignAutoRefresh loads
     * the full User and FundAccount rows when a cycle is queried.
     */
    @DatabaseField(columnName = USER_ID, canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private transient User user;
    /**
     * The out and in accounts are two separate columns that both point at FundAccount rows.
     */
    @DatabaseField(columnName = OUT_ACCOUNT, canBeNull = false, foreign = true,foreignAutoRefresh = true)
    private transient FundAccount outAccount;
    @DatabaseField(columnName = IN_ACCOUNT, canBeNull = false, foreign = true,foreignAutoRefresh = true)
    private transient FundAccount inAccount;
    @DatabaseField(columnName = MONEY, canBeNull = false)
    @SerializedName(MONEY)
    private double money;
    @DatabaseField(columnName = MEMO)
    @SerializedName(MEMO)
    private String memo;
    @DatabaseField(columnName = UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(UPDATE_TIME)
    private Date updateTime;
    @DatabaseField(columnName = VERSION)
    @SerializedName(VERSION)
    private long version;
    @DatabaseField(columnName = OPERATOR_TYPE)
    @SerializedName(OPERATOR_TYPE)
    private int operationType;
    /**
     * Start and end keep only the day in the database. Their JSON forms, startDateForSync and
     * endDateForSync, use the same yyyy-MM-dd pattern.
     */
    @DatabaseField(columnName=START_DATE,dataType = DataType.DATE_STRING,format = "yyyy-MM-dd")
    private transient Date startDate;
    @DatabaseField(columnName=END_DATE,dataType = DataType.DATE_STRING,format="yyyy-MM-dd")
    private transient Date endDate;
    /**
     * Unlike the start and end dates, addTime is serialised by Gson directly and keeps
     * milliseconds in the column.
     */
    @DatabaseField(columnName=ADD_TIME,dataType=DataType.DATE_STRING,format="yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(ADD_TIME)
    private Date addTime;
    /**
     * JSON-only mirrors of the transient fields. None has a DatabaseField; they are filled by
     * updateForeignId or by Gson.
     */
    @SerializedName(USER_ID)
    private String userId;
    @SerializedName(OUT_ACCOUNT)
    private String outAccountId;
    @SerializedName(IN_ACCOUNT)
    private String inAccountId;
    @SerializedName(START_DATE)
    private String startDateForSync;
    @SerializedName(END_DATE)
    private String endDateForSync;

    public TransferCycle() {
    }

    public TransferCycle(String cycleId) {
        this.cycleId = cycleId;
    }

    /**
     * Foreign objects come back as full Parcelables rather than stubs, and a time of 0 is read
     * back as a null date.
     */
    protected TransferCycle(Parcel in) {
        cycleId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        outAccount = in.readParcelable(FundAccount.class.getClassLoader());
        inAccount = in.readParcelable(FundAccount.class.getClassLoader());
        money = in.readDouble();
        memo = in.readString();
        state = in.readInt();
        cycleType = in.readInt();
        long startTime = in.readLong();
        startDate = startTime == 0 ? null : new Date(startTime);
        long endTime = in.readLong();
        endDate = endTime == 0 ? null : new Date(endTime);
        long updateTimeMillis = in.readLong();
        updateTime = updateTimeMillis == 0 ? null : new Date(updateTimeMillis);
        long addTimeMillis = in.readLong();
        addTime = addTimeMillis == 0 ? null : new Date(addTimeMillis);
        version = in.readLong();
        operationType = in.readInt();
    }

    @Override
    public void updateForeignId() {
        // Each id is taken null-safely, so a missing link gives a null id rather than an
        // exception.
        userId=user==null?null:user.getUserId();
        outAccountId=outAccount==null?null:outAccount.getFundId();
        inAccountId=inAccount==null?null:inAccount.getFundId();
        // One formatter serves both dates. A null date becomes the empty string, which
        // restoreForeignId turns back into null.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        startDateForSync=startDate==null?"":sdf.format(startDate);
        endDateForSync=endDate==null?"":sdf.format(endDate);
    }

    @Override
    public void restoreForeignId() {
        // Everything sits in one try. The links are rebuilt first, so a bad start date still
        // restores them, but it skips the endDate parse and leaves endDate as it was.
        try{
            user=userId==null?null:new User(userId);
            outAccount=outAccountId==null?null:new FundAccount(outAccountId);
            inAccount=inAccountId==null?null:new FundAccount(inAccountId);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            // TextUtils.isEmpty treats both null and the empty string as no date.
            startDate=TextUtils.isEmpty(startDateForSync)?null:sdf.parse(startDateForSync);
            endDate=TextUtils.isEmpty(endDateForSync)?null:sdf.parse(endDateForSync);

        }catch (Exception ignore) {

        }
    }

    public static final Creator<TransferCycle> CREATOR = new Creator<TransferCycle>() {
        @Override
        public TransferCycle createFromParcel(Parcel in) {
            return new TransferCycle(in);
        }

        @Override
        public TransferCycle[] newArray(int size) {
            return new TransferCycle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor. A null date is written as 0.
        dest.writeString(cycleId);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(outAccount, flags);
        dest.writeParcelable(inAccount, flags);
        dest.writeDouble(money);
        dest.writeString(memo);
        dest.writeInt(state);
        dest.writeInt(cycleType);
        dest.writeLong(startDate == null ? 0 : startDate.getTime());
        dest.writeLong(endDate == null ? 0 : endDate.getTime());
        dest.writeLong(updateTime == null ? 0 : updateTime.getTime());
        dest.writeLong(addTime == null ? 0 : addTime.getTime());
        dest.writeLong(version);
        dest.writeInt(operationType);
    }

    public String getCycleId() {
        return cycleId;
    }

    public void setCycleId(String cycleId) {
        this.cycleId = cycleId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public FundAccount getOutAccount() {
        return outAccount;
    }

    public void setOutAccount(FundAccount outAccount) {
        this.outAccount = outAccount;
    }

    public FundAccount getInAccount() {
        return inAccount;
    }

    public void setInAccount(FundAccount inAccount) {
        this.inAccount = inAccount;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCycleType() {
        return cycleType;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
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

    /**
     * Source-only markers with no members; they add nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CYCLE {
    }

    /**
     * This annotation can share the name STATE with the string constant because Java keeps type
     * names and field names apart.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STATE {
    }
}
