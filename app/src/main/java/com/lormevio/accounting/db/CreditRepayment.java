/*
 * Maps one credit-card repayment record between three forms: an ORMLite row in
 * bk_credit_repayment, a Gson JSON object for sync, and an Android Parcel. The database side holds
 * foreign User and CreditExtra objects and Date fields. The JSON side carries plain id strings and
 * formatted date strings in separate fields. updateForeignId copies the database form into the
 * JSON form and restoreForeignId goes back, so callers must run the first before serializing and
 * the second after deserializing.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@DatabaseTable(tableName = "bk_credit_repayment")
@Since(1.9)
public class CreditRepayment implements Parcelable, IForeign {
    /**
     * Each constant is both the column name and the JSON key, so renaming one changes the table
     * schema and the sync format together.
     */
    public static final String REPAYMENT_ID = "crepaymentid";
    public static final String CARD_ID = "ccardid";
    public static final String USER_ID = "cuserid";
    public static final String INSTALMENT_COUNT = "iinstalmentcount";
    public static final String REPAYMENT_MONEY = "repaymentmoney";
    public static final String POUNDAGE_RATE = "ipoundagerate";
    public static final String APPLY_DATE = "capplydate";
    public static final String MEMO = "cmemo";
    public static final String REPAYMENT_MONTH = "crepaymentmonth";
    public static final String OPERATOR_TYPE = "operatortype";
    public static final String WRITE_DATE = "cwritedate";
    public static final String VERSION = "iversion";
    /**
     * useGetSet makes ORMLite read and write the id through getRepaymentId and setRepaymentId
     * rather than touching the field directly.
     */
    @DatabaseField(columnName = REPAYMENT_ID, id = true, useGetSet = true)
    @SerializedName(REPAYMENT_ID)
    private String repaymentId;
    /**
     * creditId and userId have no column; they exist only for JSON and are filled from, or turned
     * back into, the foreign objects by the two id methods.
     */
    @SerializedName(CARD_ID)
    private String creditId;
    @SerializedName(USER_ID)
    private String userId;
    /**
     * transient keeps the whole object out of JSON; the column stores only the referenced id, and
     * auto-refresh loads the rest when the row is queried.
     */
    @DatabaseField(columnName = CARD_ID, foreign = true, foreignAutoRefresh = true)
    private transient CreditExtra creditExtra;
    @DatabaseField(columnName = USER_ID, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 1)
    private transient User user;
    @DatabaseField(columnName = INSTALMENT_COUNT)
    @SerializedName(INSTALMENT_COUNT)
    private int instalmentCount;
    @DatabaseField(columnName = REPAYMENT_MONEY)
    @SerializedName(REPAYMENT_MONEY)
    private double repaymentMoney;
    @DatabaseField(columnName = POUNDAGE_RATE)
    @SerializedName(POUNDAGE_RATE)
    private double poundageRate;
    /**
     * Stored as a day-only string, so any time of day is dropped when the row is saved; its JSON
     * counterpart is applyDateForSync.
     */
    @DatabaseField(columnName = APPLY_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private transient Date applyDate;
    @SerializedName(APPLY_DATE)
    private String applyDateForSync;
    @DatabaseField(columnName = MEMO)
    @SerializedName(MEMO)
    private String memo;
    /**
     * Stored at month granularity, so reading the row back gives the first day of that month.
     */
    @DatabaseField(columnName = REPAYMENT_MONTH, dataType = DataType.DATE_STRING, format = "yyyy-MM")
    private transient Date repaymentMonth;
    @SerializedName(REPAYMENT_MONTH)
    private String repaymentMonthForSync;
    @DatabaseField(columnName = OPERATOR_TYPE)
    @SerializedName(OPERATOR_TYPE)
    private int operatorType;

    /**
     * Unlike the other dates this one is not transient, so Gson serializes the Date object itself
     * instead of a separate string field.
     */
    @DatabaseField(columnName = WRITE_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss.SSS")
    @SerializedName(WRITE_DATE)
    private Date writeDate;
    @DatabaseField(columnName = VERSION)
    @SerializedName(VERSION)
    private long version;

    public CreditRepayment() {
    }

    public CreditRepayment(String repaymentId) {
        this.repaymentId = repaymentId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either side alone
     * misaligns every later read. The id strings and sync date strings are not parceled, so they
     * arrive null.
     */
    protected CreditRepayment(Parcel in) {
        repaymentId = in.readString();
        creditExtra = in.readParcelable(CreditExtra.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        instalmentCount = in.readInt();
        repaymentMoney = in.readDouble();
        poundageRate = in.readDouble();
        long applyTime = in.readLong();
        // A stored 0 means null, so a date exactly at the epoch also comes back as null.
        applyDate = applyTime == 0 ? null : new Date(applyTime);
        memo = in.readString();
        long monthTime = in.readLong();
        repaymentMonth = monthTime == 0 ? null : new Date(monthTime);
        operatorType = in.readInt();
        long writeTime = in.readLong();
        writeDate = writeTime == 0 ? null : new Date(writeTime);
        version = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(repaymentId);
        dest.writeParcelable(creditExtra, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(instalmentCount);
        dest.writeDouble(repaymentMoney);
        dest.writeDouble(poundageRate);
        // Dates are written as epoch milliseconds, with 0 for a null date.
        dest.writeLong(applyDate == null ? 0 : applyDate.getTime());
        dest.writeString(memo);
        dest.writeLong(repaymentMonth == null ? 0 : repaymentMonth.getTime());
        dest.writeInt(operatorType);
        dest.writeLong(writeDate == null ? 0 : writeDate.getTime());
        dest.writeLong(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void updateForeignId() {
        // Ids are taken from the foreign objects, which are then cleared, so getUser and
        // getCreditExtra return null until restoreForeignId runs.
        userId = user == null ? null : user.getUserId();
        creditId = creditExtra == null ? null : creditExtra.getCreditId();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // A missing date becomes an empty string rather than null; restoreForeignId turns an empty
        // string back into null.
        applyDateForSync = applyDate == null ? "" : dayFormat.format(applyDate);
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        repaymentMonthForSync = repaymentMonth == null ? "" : monthFormat.format(repaymentMonth);
        user = null;
        creditExtra = null;
    }

    @Override
    public void restoreForeignId() {
        // Builds id-only stubs so ORMLite can write the foreign columns without loading full
        // objects; their other fields stay at defaults until refreshed.
        user = userId == null ? null : new User(userId);
        creditExtra = creditId == null ? null : new CreditExtra(creditId);
        //补充卡账户信息
        if (creditExtra != null) {
            creditExtra.setFundAccount(new FundAccount(creditId));
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        try {
            // Parsing a yyyy-MM string yields midnight on the first day of that month in the
            // default time zone.
            applyDate = TextUtils.isEmpty(applyDateForSync) ? null : dayFormat.parse(applyDateForSync);
            repaymentMonth = TextUtils.isEmpty(repaymentMonthForSync) ? null : monthFormat.parse(repaymentMonthForSync);
        } catch (Exception e) {
        }
    }

    /**
     * Required by Parcelable; Android looks up this static field to rebuild instances from a
     * Parcel.
     */
    public static final Creator<CreditRepayment> CREATOR = new Creator<CreditRepayment>() {
        @Override
        public CreditRepayment createFromParcel(Parcel in) {
            return new CreditRepayment(in);
        }

        @Override
        public CreditRepayment[] newArray(int size) {
            return new CreditRepayment[size];
        }
    };

    public String getRepaymentId() {
        return repaymentId;
    }

    public void setRepaymentId(String repaymentId) {
        this.repaymentId = repaymentId;
    }

    public CreditExtra getCreditExtra() {
        return creditExtra;
    }

    public void setCreditExtra(CreditExtra creditExtra) {
        this.creditExtra = creditExtra;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getInstalmentCount() {
        return instalmentCount;
    }

    public void setInstalmentCount(int instalmentCount) {
        this.instalmentCount = instalmentCount;
    }

    public double getRepaymentMoney() {
        return repaymentMoney;
    }

    public void setRepaymentMoney(double repaymentMoney) {
        this.repaymentMoney = repaymentMoney;
    }

    public double getPoundageRate() {
        return poundageRate;
    }

    public void setPoundageRate(double poundageRate) {
        this.poundageRate = poundageRate;
    }

    public Date getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getRepaymentMonth() {
        return repaymentMonth;
    }

    public void setRepaymentMonth(Date repaymentMonth) {
        this.repaymentMonth = repaymentMonth;
    }

    public int getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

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

    public String getCreditId() {
        return creditId;
    }

    public void setCreditId(String creditId) {
        this.creditId = creditId;
    }
}
