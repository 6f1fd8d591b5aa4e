/*
 * Stores one search string entered by a user, together with a long time value, in
 * bk_search_history through ORMLite, and lets it travel in a Parcel. It has no SerializedName
 * fields and does not implement IForeign.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Since;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史记录
 */
@DatabaseTable(tableName = "bk_search_history")
@Since(1.8)
public final class SearchHistory implements Parcelable {
    public static final String C_USER_ID = "cuserid";
    public static final String C_SEARCH_STR = "csearchstr";
    public static final String C_DATE_TIME = "ctime";

    /**
     * generatedId lets the database assign the key on insert; until then id is 0.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private long id;

    @DatabaseField(columnName = C_SEARCH_STR)
    private String searchStr;

    /**
     * foreignAutoRefresh false means a queried row holds a User with only its id filled in.
     */
    @DatabaseField(columnName = C_USER_ID, foreign = true, foreignAutoRefresh = false)
    private User user;

    /**
     * Stored as a raw long, not as a formatted date string like the other tables' dates.
     */
    @DatabaseField(columnName = C_DATE_TIME)
    private long date;

    public SearchHistory() {
    }

    /**
     * Reads in the order writeToParcel writes: id, text, user, then time.
     */
    protected SearchHistory(Parcel in) {
        id = in.readLong();
        searchStr = in.readString();
        user = in.readParcelable(User.class.getClassLoader());

        date = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(searchStr);
        dest.writeParcelable(user, flags);
        dest.writeLong(date);
    }

    public static final Creator<SearchHistory> CREATOR = new Creator<SearchHistory>() {
        @Override
        public SearchHistory createFromParcel(Parcel in) {
            return new SearchHistory(in);
        }

        @Override
        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
