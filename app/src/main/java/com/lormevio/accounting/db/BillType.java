/*
 * An ORMLite row for bk_bill_type whose only mapped field is its string primary key, and which
 * travels between Android components as a Parcel holding that one string. Sync code builds id-only
 * instances with the String constructor, as EntitySyncTest does with "1001"; a user charge
 * uploaded without a bill type sends "-1" instead.
 */
package com.lormevio.accounting.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收支类别
 */
@DatabaseTable(tableName = "bk_bill_type")
public class BillType implements Parcelable {
    public static final String C_ID = "id";

    @DatabaseField(columnName = C_ID, id = true)
    private String id;

    /**
     * ORMLite needs a no-argument constructor to build rows from query results.
     */
    public BillType() {
    }

    public BillType(String id) {
        this.id = id;
    }

    protected BillType(Parcel in) {
        id = in.readString();
    }

    public String getId() {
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

    public static final Creator<BillType> CREATOR = new Creator<BillType>() {
        @Override
        public BillType createFromParcel(Parcel in) {
            return new BillType(in);
        }

        @Override
        public BillType[] newArray(int size) {
            return new BillType[size];
        }
    };
}
