/*
 * Keeps per-user settings in bk_user_extra through ORMLite and passes them between Android
 * components as a Parcelable. Most fields are plain columns with getters and setters. curBooksType
 * is a foreign book that ORMLite loads one level deep. treeTime packs two values into one string:
 * a text and an optional trailing "+" flag. getTreeTime, getTodayHasWater and setTodayHasWater
 * split that string and update it. The Parcel constructor and writeToParcel must list fields in
 * the same order.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Since;

//用户额外信息
@DatabaseTable(tableName = "bk_user_extra")
@Since(1.8)
public class UserExtra implements Parcelable {

    /**
     * One row per user, keyed by userId, holding lock settings, the current book and tree state.
     */
    public static final String C_USER_ID = "cuserid";
    public static final String C_LOCK_PWD = "cpwd";
    public static final String C_LOCK_PWD_STATE = "cpwdstate";
    public static final String C_LOCK_PWD_SHOW_PATH = "cpwdshowpath";
    public static final String C_BOOKS_TYPE = "cbookstype";
    public static final String C_LAST_EMAIL = "clastemail";
    public static final String C_OFFLINE_SYNC_VER = "cofflinever";
    @Since(1.9)
    public static final String C_TREE_URL = "treeurl";
    @Since(1.9)
    public static final String C_TREE_GIF_URL = "treegifurl";
    @Since(1.9)
    public static final String C_TREE_TIME = "treetime";
    @Since(1.9)
    public static final String C_TREE_DAYS = "treedays";

    @Since(2.0)
    public static final String C_SUGGEST_LATEST_REPLY_DATE = "lastReplyDate";
    //id
    @DatabaseField(columnName = C_USER_ID, id = true)
    private String userId;
    @DatabaseField(columnName = C_LOCK_PWD)
    private String lockPwd;

    /**
     * The field starts at the same value as its column default, 0 here and 1 for lockPwdShowPath.
     * A new object and a row inserted without these columns therefore agree.
     */
    @DatabaseField(columnName = C_LOCK_PWD_STATE, defaultValue = "0")
    private int lockPwdState = 0;//锁屏密码状态
    @DatabaseField(columnName = C_LOCK_PWD_SHOW_PATH, defaultValue = "1")
    private int lockPwdShowPath = 1;//锁屏密码路径

    /**
     * ORMLite loads the current book whenever this row is queried. With maxForeignAutoRefreshLevel
     * 1, the book's own foreign fields are not loaded in turn.
     */
    @DatabaseField(columnName = C_BOOKS_TYPE, foreignAutoRefresh = true, foreign = true, maxForeignAutoRefreshLevel = 1)
    private BooksType curBooksType;

    @DatabaseField(columnName = C_LAST_EMAIL)
    private String lastEmail;

    /**
     * offLineSyncVer defaults to 0 on a new object and has no column default.
     */
    @DatabaseField(columnName = C_OFFLINE_SYNC_VER)
    private long offLineSyncVer;

    @DatabaseField(columnName = C_TREE_URL)
    private String treeUrl;

    @DatabaseField(columnName = C_TREE_GIF_URL)
    private String treeGifUrl;

    @DatabaseField(columnName = C_TREE_TIME)
    private String treeTime;

    @DatabaseField(columnName = C_TREE_DAYS, defaultValue = "0")
    private int treeDays;

    @DatabaseField(columnName = C_SUGGEST_LATEST_REPLY_DATE, defaultValue = "0")
    private long latestReplyDate;

    /**
     * ORMLite builds instances through this no-argument constructor by reflection. Other code must
     * go through the user or userId constructors, which set the key.
     */
    private UserExtra() {
    }

    /**
     * Reads follow the write order exactly, including treeGifUrl before treeUrl. latestReplyDate
     * is not parcelled and reads back as 0.
     */
    protected UserExtra(Parcel in) {
        userId = in.readString();
        lockPwd = in.readString();
        lockPwdState = in.readInt();
        lockPwdShowPath = in.readInt();
        curBooksType = in.readParcelable(BooksType.class.getClassLoader());
        lastEmail = in.readString();
        offLineSyncVer = in.readLong();
        treeGifUrl = in.readString();
        treeUrl = in.readString();
        treeTime = in.readString();
        treeDays = in.readInt();
    }

    /**
     * user must be non-null. Only its id is kept, not the object.
     */
    public UserExtra(User user) {
        this.userId = user.getUserId();
    }

    /**
     * All other fields start at their initial values: lockPwdState 0, lockPwdShowPath 1, the other
     * numbers 0 and the strings and curBooksType null.
     */
    public UserExtra(String userId) {
        this.userId = userId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(lockPwd);
        dest.writeInt(lockPwdState);
        dest.writeInt(lockPwdShowPath);
        // The whole book is parcelled, not just its id. A null book is written and read back as
        // null.
        dest.writeParcelable(curBooksType, flags);
        dest.writeString(lastEmail);
        dest.writeLong(offLineSyncVer);
        dest.writeString(treeGifUrl);
        dest.writeString(treeUrl);
        dest.writeString(treeTime);
        dest.writeInt(treeDays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLockPwd() {
        return lockPwd;
    }

    public void setLockPwd(String lockPwd) {
        this.lockPwd = lockPwd;
    }

    public int getLockPwdState() {
        return lockPwdState;
    }

    public void setLockPwdState(int lockPwdState) {
        this.lockPwdState = lockPwdState;
    }

    public BooksType getCurBooksType() {
        return curBooksType;
    }

    public void setCurBooksType(BooksType curBooksType) {
        this.curBooksType = curBooksType;
    }

    public String getLastEmail() {
        return lastEmail;
    }

    public void setLastEmail(String lastEmail) {
        this.lastEmail = lastEmail;
    }

    public long getOffLineSyncVer() {
        return offLineSyncVer;
    }

    public void setOffLineSyncVer(long offLineSyncVer) {
        this.offLineSyncVer = offLineSyncVer;
    }

    public static final Creator<UserExtra> CREATOR = new Creator<UserExtra>() {
        @Override
        public UserExtra createFromParcel(Parcel in) {
            return new UserExtra(in);
        }

        @Override
        public UserExtra[] newArray(int size) {
            return new UserExtra[size];
        }
    };

    public int getLockPwdShowPath() {
        return lockPwdShowPath;
    }

    public void setLockPwdShowPath(int lockPwdShowPath) {
        this.lockPwdShowPath = lockPwdShowPath;
    }

    public int getTreeDays() {
        return treeDays;
    }

    public void setTreeDays(int treeDays) {
        this.treeDays = treeDays;
    }

    /**
     * Returns treeTime without one trailing "+". For example, "x+" gives "x". The suffix itself is
     * what getTodayHasWater reads.
     */
    public String getTreeTime() {
        if(treeTime == null)
            return null;
        // The check runs once, so only one "+" is cut. For example, "x" comes back unchanged and
        // "x++" gives "x+".
        return treeTime.endsWith("+") ? treeTime.substring(0, treeTime.length() - 1) : treeTime;
    }

    /**
     * True only when treeTime is set and ends in "+". A null treeTime counts as false.
     */
    public boolean getTodayHasWater() {
        return treeTime != null && treeTime.endsWith("+");
    }

    /**
     * Does nothing while treeTime is null. Otherwise it adds or removes a single trailing "+" only
     * when the flag differs from the current state. Repeated calls with the same value leave
     * treeTime unchanged, and a "+" is never doubled.
     */
    public void setTodayHasWater(boolean todayHasWater) {
        if (treeTime != null) {
            boolean has = treeTime.endsWith("+");
            // Worked through: treeTime "t" with true becomes "t+". A second call with true finds
            // has already true and skips. A call with false then turns "t+" back into "t".
            if (todayHasWater != has) {
                if (todayHasWater) {
                    treeTime += "+";
                } else if (has) {
                    treeTime = treeTime.substring(0, treeTime.length() - 1);
                }
            }
        }
    }

    /**
     * A value passed here may already end in "+". It then reads as watered today through
     * getTodayHasWater.
     */
    public void setTreeTime(String treeTime) {
        this.treeTime = treeTime;
    }

    public String getTreeGifUrl() {
        return treeGifUrl;
    }

    public void setTreeGifUrl(String treeGifUrl) {
        this.treeGifUrl = treeGifUrl;
    }

    public String getTreeUrl() {
        return treeUrl;
    }

    public void setTreeUrl(String treeUrl) {
        this.treeUrl = treeUrl;
    }

    public long getLatestReplyDate() {
        return latestReplyDate;
    }

    public void setLatestReplyDate(long latestReplyDate) {
        this.latestReplyDate = latestReplyDate;
    }
}
