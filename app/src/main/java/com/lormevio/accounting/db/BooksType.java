/*
 * An ORMLite row for bk_books_type keyed by a string id in column cbooksid, the same column name
 * that a user charge uses for its link to it, and parcelled as that one string. A bill's id joins
 * the bill type id and this id, as in 1001/B1.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 账本
 */
@DatabaseTable(tableName = "bk_books_type")
public class BooksType implements Parcelable {
    public static final String C_ID = "cbooksid";

    @DatabaseField(columnName = C_ID, id = true)
    private String id;

    public BooksType() {
    }

    public BooksType(String id) {
        this.id = id;
    }

    protected BooksType(Parcel in) {
        // Must read in the same order that writeToParcel writes; with one string, both sides
        // change together.
        id = in.readString();
    }

    public String getBooksId() {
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

    public static final Creator<BooksType> CREATOR = new Creator<BooksType>() {
        @Override
        public BooksType createFromParcel(Parcel in) {
            return new BooksType(in);
        }

        @Override
        public BooksType[] newArray(int size) {
            return new BooksType[size];
        }
    };
}
