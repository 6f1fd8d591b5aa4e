/*
 * Maps one member's share of a charge to the bk_member_charge table through ORMLite, to JSON
 * through Gson, and to an Android Parcel. The linked UserCharge and Member are transient, so Gson
 * skips them. updateForeignId copies their ids into chargeId and memberId before serialising, and
 * restoreForeignId turns those strings back into stub objects after parsing. The row key is not
 * free-standing: getId derives it from the charge id and member id, and ORMLite reads it through
 * that getter.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormevio.accounting.util.AppUtils;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * 账单成员分摊比例
 */
@DatabaseTable(tableName = "bk_member_charge")
public class MemberCharge implements Parcelable, IForeign {
    public static final String C_ID = "id";
    public static final String C_CHARGE_ID = "ichargeid";
    public static final String C_MEMBER_ID = "cmemberid";
    public static final String C_MONEY = "imoney";
    public static final String C_VERSION = "iversion";
    public static final String C_OPERATOR_TYPE = "operatortype";
    public static final String C_UPDATE_TIME = "cwritedate";
    public static final String C_ADD_DATE = "cadddate";

    /**
     * useGetSet makes ORMLite write the key through getId, so the stored key is always the derived
     * one. ORMLite puts a loaded key back through setId. In the shown code only writeToParcel
     * reads this field directly.
     */
    @DatabaseField(columnName = C_ID, id = true, useGetSet = true)
    private transient String id;
    /**
     * maxForeignAutoRefreshLevel 1 lets a query fill in the linked UserCharge and Member rows, but
     * not those rows' own foreign fields.
     */
    @DatabaseField(columnName = C_CHARGE_ID, foreign = true, index = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private transient UserCharge userCharge;
    @DatabaseField(columnName = C_MEMBER_ID, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private transient Member member;
    @DatabaseField(columnName = C_MONEY, defaultValue = "0")
    @SerializedName(C_MONEY)
    private double money;
    @DatabaseField(columnName = C_ADD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_ADD_DATE)
    private Date addDate;
    @DatabaseField(columnName = C_UPDATE_TIME, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(C_UPDATE_TIME)
    private Date updateTime;
    @DatabaseField(columnName = C_VERSION)
    @SerializedName(C_VERSION)
    private long version;
    @DatabaseField(columnName = C_OPERATOR_TYPE)
    @SerializedName(C_OPERATOR_TYPE)
    private int operationType;

    /**
     * These carry the foreign ids in JSON only: they have no DatabaseField. They are filled by
     * updateForeignId or by Gson, and restoreForeignId sets them back to null.
     */
    @SerializedName(C_CHARGE_ID)
    private String chargeId;
    @SerializedName(C_MEMBER_ID)
    private String memberId;

    public MemberCharge() {

    }

    public MemberCharge(UserCharge charge, Member member, double money) {
        this.userCharge = charge;
        this.member = member;
        this.money = money;
    }

    /**
     * This constructor does not take addDate, so addDate stays null.
     */
    public MemberCharge(UserCharge charge, Member member, double money, Date updateTime, long version, int operationType) {
        this.userCharge = charge;
        this.member = member;
        this.money = money;
        this.updateTime = updateTime;
        this.version = version;
        this.operationType = operationType;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, and turns a time of -1 back into a
     * null date.
     */
    protected MemberCharge(Parcel in) {
        id = in.readString();
        userCharge = in.readParcelable(UserCharge.class.getClassLoader());
        member = in.readParcelable(Member.class.getClassLoader());
        money = in.readDouble();
        version = in.readLong();
        operationType = in.readInt();
        long time = in.readLong();
        addDate = time == -1 ? null : new Date(time);
        time = in.readLong();
        updateTime = time == -1 ? null : new Date(time);
    }

    @Override
    public void updateForeignId() {
        // Null-safe: a missing charge or member gives a null id in the JSON rather than an
        // exception.
        chargeId = userCharge == null ? null : userCharge.getChargeId();
        memberId = member == null ? null : member.getMemberId();
    }

    @Override
    public void restoreForeignId() {
        // The stubs are built first because setId(getId()) below needs both of them to compute the
        // key. The id strings are cleared afterwards, once the objects hold the ids.
        userCharge = new UserCharge(chargeId);
        member = new Member(memberId);
        setId(getId());//在服务器上无id，需要自己创建
        chargeId = null;
        memberId = null;
    }

    public static final Creator<MemberCharge> CREATOR = new Creator<MemberCharge>() {
        @Override
        public MemberCharge createFromParcel(Parcel in) {
            return new MemberCharge(in);
        }

        @Override
        public MemberCharge[] newArray(int size) {
            return new MemberCharge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(userCharge, flags);
        dest.writeParcelable(member, flags);
        dest.writeDouble(money);
        dest.writeLong(version);
        dest.writeInt(operationType);
        dest.writeLong(addDate == null ? -1 : addDate.getTime());
        dest.writeLong(updateTime == null ? -1 : updateTime.getTime());
    }

    /**
     * Builds the key from the charge id followed by the member id. For charge "a" and member "b",
     * the text "ab" has hashCode 97*31+98 = 3105, giving "3105_" followed by
     * AppUtils.digest("ab"). The same pair always gives the same key, the hash part can be
     * negative, and both userCharge and member have to be set before calling. The stored id field
     * is never read here.
     */
    public String getId() {
        //只为sql数据库使用
        return (userCharge.getChargeId() + member.getMemberId()).hashCode() +"_"+
                AppUtils.digest(userCharge.getChargeId() + member.getMemberId());
    }

    public void setId(String id) {
        //服务器端使用
        this.id = id;
    }

    public UserCharge getUserCharge() {
        return userCharge;
    }

    public void setUserCharge(UserCharge userCharge) {
        this.userCharge = userCharge;
    }

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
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
}
