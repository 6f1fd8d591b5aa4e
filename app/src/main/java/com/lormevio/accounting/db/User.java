/*
 * An ORMLite row for bk_user keyed by a string id in column cuserid, and parcelled as that one
 * string. Charges, budgets, loans and reminds link to a user and upload only this id.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户
 */
@DatabaseTable(tableName = "bk_user")
public class User implements Parcelable {
    /**
     * Both the column name and the primary key, since id = true makes ORMLite look rows up and
     * update them by it.
     */
    public static final String C_ID = "cuserid";

    @DatabaseField(columnName = C_ID, id = true)
    private String id;

    public User() {
    }

    public User(String id) {
        this.id = id;
    }

    protected User(Parcel in) {
        id = in.readString();
    }

    public String getUserId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
