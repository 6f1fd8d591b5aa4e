/*
 * An ORMLite row for bk_member holding only its string id in column cmemberid, and parcelled as
 * that one string. A member-charge share derives its own id from the charge id followed by this
 * id, so share ids depend on it.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 成员
 */
@DatabaseTable(tableName = "bk_member")
public class Member implements Parcelable {
    public static final String C_ID = "cmemberid";

    @DatabaseField(columnName = C_ID, id = true)
    private String id;

    public Member() {
    }

    /**
     * Builds an id-only member, the form into which downloaded links are restored.
     */
    public Member(String id) {
        this.id = id;
    }

    protected Member(Parcel in) {
        id = in.readString();
    }

    public String getMemberId() {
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

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };
}
