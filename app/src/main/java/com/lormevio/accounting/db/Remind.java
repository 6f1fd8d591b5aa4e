/*
 * Describes a user reminder stored in bk_user_remind through ORMLite, exchanged as JSON through
 * Gson and passed through Android Parcels. The owning User and the start date are transient, so
 * Gson skips them. updateForeignId writes the user id and a formatted start date into userId and
 * startDateForUpload before serialising, and restoreForeignId rebuilds both after parsing.
 * lastRemindDate has no JSON form and moves only through the database and the Parcel.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 提醒表 bk_user_remind
 */
@DatabaseTable(tableName = "bk_user_remind")
@Since(1.7)
public class Remind implements Parcelable,IForeign {
    public static final String C_REMIND_ID = "cremindid";
    public static final String C_USER_ID = "cuserid";
    public static final String C_REMIND_NAME = "cremindname";
    public static final String C_MEMO = "cmemo";
    public static final String C_CYCLE = "icycle";
    public static final String C_START_DATE = "cstartdate";
    public static final String C_STATE = "istate";
    public static final String C_VERSION = "iversion";
    public static final String C_ADD_DATE = "cadddate";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_USE_END= "iisend";//使用到期提醒
    public static final String C_TYPE="itype";//提醒类型
    public static final String C_LAST_REMIND="clastremind";//最后提醒时间

    /**
     * Values for the type field; a new Remind starts as TYPE_OTHER.
     */
    public static final int TYPE_OTHER = 0x00;
    public static final int TYPE_ACCOUNT = 0x01;
    public static final int TYPE_CREDIT = 0x02;
    public static final int TYPE_LOAN = 0x03;
    public static final int TYPE_OWED = 0x04;

    @DatabaseField(columnName = C_CYCLE)
    @SerializedName(C_CYCLE)
    private int cycle = 0;
    @DatabaseField(columnName = C_TYPE)
    @SerializedName(C_TYPE)
    private int type = TYPE_OTHER;
    @DatabaseField(columnName = C_REMIND_ID, id = true)
    @SerializedName(C_REMIND_ID)
    private String remindId;
    /**
     * canBeNull false creates the column as NOT NULL, so a row needs a user. Without
     * foreignAutoRefresh, a queried Remind holds a User with only its id filled in.
     */
    @DatabaseField(columnName = C_USER_ID, canBeNull = false,foreign = true)
    private transient User user;
    @DatabaseField(columnName = C_REMIND_NAME)
    @SerializedName(C_REMIND_NAME)
    private String name;
    @DatabaseField(columnName = C_MEMO)
    @SerializedName(C_MEMO)
    private String memo;
    /**
     * The start date keeps seconds but no milliseconds in the column. startDateForUpload uses the
     * same pattern, so the JSON text matches the stored text.
     */
    @DatabaseField(columnName = C_START_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private transient Date startDate;
    /**
     * This is the JSON form of startDate. It has no DatabaseField, so the database never sees it.
     */
    @SerializedName(C_START_DATE)
    private String startDateForUpload;
    @DatabaseField(columnName = C_STATE)
    @SerializedName(C_STATE)
    private int state;
    /**
     * Update and add times keep milliseconds in their columns, unlike the start date and the last
     * remind date.
     */
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_UPDATE_TIME)
    private Date updateTime;
    @DatabaseField(columnName = C_ADD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_ADD_DATE)
    private Date addDate;
    @DatabaseField(columnName = C_VERSION)
    @SerializedName(C_VERSION)
    private long version;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @SerializedName(C_OPERATOR_TYPE)
    private int operationType;
    @DatabaseField(columnName=C_USE_END,defaultValue = "0")
    @SerializedName(C_USE_END)
    private int useEnd;
    /**
     * Only the day survives in the database because the pattern is yyyy-MM-dd; the time of day is
     * dropped on write.
     */
    @DatabaseField(columnName=C_LAST_REMIND,dataType = DataType.DATE_STRING,format = "yyyy-MM-dd")
    private transient Date lastRemindDate;
    /**
     * JSON-only holder of the user id, filled by updateForeignId or by Gson.
     */
    @SerializedName(C_USER_ID)
    private String userId;

    public Remind() {
    }

    public Remind(String remindId) {
        this.remindId = remindId;
    }

    /**
     * Reads in the same order writeToParcel writes. A stored 0 means no date: startDate is simply
     * left null, and the other dates are set to null explicitly.
     */
    protected Remind(Parcel in) {
        remindId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        name = in.readString();
        memo = in.readString();
        cycle = in.readInt();
        long startTime = in.readLong();
        if (startTime != 0) {
            startDate = new Date(startTime);
        }
        state = in.readInt();
        type = in.readInt();
        useEnd=in.readInt();
        long lastRemindTime = in.readLong();
        lastRemindDate = lastRemindTime == 0 ? null : new Date(lastRemindTime);
        long addTime = in.readLong();
        addDate = addTime == 0 ? null : new Date(addTime);
        version=in.readLong();
        long updateTimeMillis = in.readLong();
        updateTime = updateTimeMillis == 0 ? null : new Date(updateTimeMillis);
        operationType=in.readInt();
    }

    @Override
    public void updateForeignId() {
        // Requires user to be set. A missing start date goes out as the empty string rather than
        // null.
        userId=user.getUserId();
        startDateForUpload= startDate==null?"":new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(startDate);
    }

    @Override
    public void restoreForeignId() {
        // The user is rebuilt as an id-only stub before the parse, so it is restored even when the
        // date text cannot be parsed.
        user = userId == null ? null: new User(userId);
        try {
            // A null string gives a null date. The empty string that updateForeignId writes for a
            // missing date throws ParseException instead; that exception is swallowed and
            // startDate keeps its previous value.
            startDate= startDateForUpload==null?null:new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA).parse(startDateForUpload);
        } catch (ParseException ignored) {
        }
    }

    public static final Creator<Remind> CREATOR = new Creator<Remind>() {
        @Override
        public Remind createFromParcel(Parcel in) {
            return new Remind(in);
        }

        @Override
        public Remind[] newArray(int size) {
            return new Remind[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor; a null date is sent as 0.
        dest.writeString(remindId);
        dest.writeParcelable(user, flags);
        dest.writeString(name);
        dest.writeString(memo);
        dest.writeInt(cycle);
        dest.writeLong(startDate == null ? 0 : startDate.getTime());
        dest.writeInt(state);
        dest.writeInt(type);
        dest.writeInt(useEnd);
        dest.writeLong(lastRemindDate==null?0:lastRemindDate.getTime());
        dest.writeLong(addDate==null?0:addDate.getTime());
        dest.writeLong(version);
        dest.writeLong(updateTime == null ? 0 : updateTime.getTime());
        dest.writeInt(operationType);
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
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

    public int getUseEnd() {
        return useEnd;
    }

    public void setUseEnd(int useEnd) {
        this.useEnd = useEnd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getLastRemindDate() {
        return lastRemindDate;
    }

    public void setLastRemindDate(Date lastRemindDate) {
        this.lastRemindDate = lastRemindDate;
    }

    /**
     * Source-only marker with no members; it carries nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface REMIND_TYPE {
    }
}
