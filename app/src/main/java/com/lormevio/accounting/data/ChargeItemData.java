/*
 * Carries one charge entry (name, amount, date, category, accounts, notes and extra strings)
 * through plain getters and setters, and lets it pass between Android components as a Parcelable.
 * Three constructors fill more or fewer fields, and setters fill the rest. writeToParcel flattens
 * the fields in a fixed sequence that the protected Parcel constructor reads back. CREATOR calls
 * that constructor when the framework rebuilds an object. Only two values are converted on the
 * way: settled travels in a one-element boolean array, and date travels as its millisecond value,
 * with 0 meaning null.
 */
package com.lormevio.accounting.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Parcelable record of one charge entry. writeToParcel and the Parcel constructor must stay in the
 * same field order.
 */
public class ChargeItemData implements Parcelable {

    /**
     * Any field a constructor leaves unset keeps the Java default: null for objects, 0 for numbers
     * and false for settled.
     */
    private int type;
    private String name;
    private Date date;
    private double amount;
    private String category;
    private String subCategory;
    private String account;
    private String accountTo;
    private String remark;
    private boolean settled;
    private String note;
    private String tag;

    private int bookId;
    private String extraOne;
    private String extraTwo;
    private String extraThree;

    /**
     * No constructor takes order, so it is set only through setOrder or when read back from a
     * Parcel.
     */
    private int order;

    /**
     * Leaves every field at its default, so callers fill the entry through the setters.
     */
    public ChargeItemData() {

    }

    /**
     * Short form: account, accountTo, tag, bookId, the extra strings and order keep their defaults
     * (null or 0).
     */
    public ChargeItemData(String name, Date date, double amount, String category, String subCategory, int type, String remark, boolean settled, String note) {
        this.name = name;
        this.date = date;
        this.amount = amount;
        this.category = category;
        this.subCategory = subCategory;
        this.type = type;
        this.remark = remark;
        this.settled = settled;
        this.note = note;
    }

    /**
     * extraThree stays null in this form.
     */
    public ChargeItemData(String name, Date date, double amount, String category, String subCategory, String account, String accountTo, int type, String remark, boolean settled, String note, String tag, int bookId, String extraOne, String extraTwo) {
        this.name = name;
        this.date = date;
        this.amount = amount;
        this.category = category;
        this.subCategory = subCategory;
        this.account = account;
        this.accountTo = accountTo;
        this.type = type;
        this.remark = remark;
        this.settled = settled;
        this.note = note;
        this.tag = tag;
        this.bookId = bookId;
        this.extraOne = extraOne;
        // extraThree is not a parameter here, so it stays null.
        this.extraTwo = extraTwo;
    }

    /**
     * The last two parameters come in the order extraThree, extraTwo, unlike the field order, so
     * positional call sites must keep that order.
     */
    public ChargeItemData(String name, Date date, double amount, String category, String subCategory, String account, String accountTo, int type, String remark, boolean settled, String note, String tag, int bookId, String extraOne, String extraThree, String extraTwo) {
        this.name = name;
        this.date = date;
        this.amount = amount;
        this.category = category;
        this.subCategory = subCategory;
        this.account = account;
        this.accountTo = accountTo;
        this.type = type;
        this.remark = remark;
        this.settled = settled;
        this.note = note;
        this.tag = tag;
        this.bookId = bookId;
        this.extraOne = extraOne;
        // This value comes from the second-to-last argument, and extraTwo comes from the last.
        this.extraThree = extraThree;
        this.extraTwo = extraTwo;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountTo() {
        return accountTo;
    }

    public void setAccountTo(String accountTo) {
        this.accountTo = accountTo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSettled() {
        return settled;
    }

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getBookId() {
        return bookId;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptor is among the written values.
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly. A new field has
     * to go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null for it, so null strings survive the
        // round trip.
        dest.writeString(name);
        // A double is written in full, so the amount reads back unchanged.
        dest.writeDouble(amount);
        dest.writeString(category);
        dest.writeString(subCategory);
        dest.writeString(account);
        dest.writeString(accountTo);
        dest.writeInt(type);
        dest.writeString(remark);
        // settled is written as a one-element array because Parcel has no writeBoolean before API
        // 29.
        dest.writeBooleanArray(new boolean[]{settled});
        dest.writeInt(bookId);
        dest.writeString(extraOne);
        dest.writeString(extraTwo);
        // order goes between extraTwo and extraThree, so the reader must read an int at the same
        // point.
        dest.writeInt(order);
        dest.writeString(extraThree);
        // A null date is written as 0. A date with getTime() 1500000000000 is written as that
        // long.
        dest.writeLong(date == null ? 0 : date.getTime());
        dest.writeString(note);
        dest.writeString(tag);
    }

    /**
     * Used by CREATOR; reads fields in the order writeToParcel wrote them.
     */
    protected ChargeItemData(Parcel parcel) {
        // Each read takes the next value from the parcel's current position, so the order and the
        // types must match writeToParcel one for one.
        this.name = parcel.readString();
        this.amount = parcel.readDouble();
        this.category = parcel.readString();
        this.subCategory = parcel.readString();
        this.account = parcel.readString();
        this.accountTo = parcel.readString();
        this.type = parcel.readInt();
        this.remark = parcel.readString();
        // The array length must equal the stored length; readBooleanArray throws on a mismatch.
        boolean[] settledHolder = new boolean[1];
        parcel.readBooleanArray(settledHolder);
        // The single element is the settled value written by writeBooleanArray.
        this.settled = settledHolder[0];
        this.bookId = parcel.readInt();
        this.extraOne = parcel.readString();
        this.extraTwo = parcel.readString();
        this.order = parcel.readInt();
        this.extraThree = parcel.readString();
        long time = parcel.readLong();
        // 0 is read as no date, so a Date whose getTime() is exactly 0 also comes back as null.
        // Any other value, such as 1500000000000, becomes a new Date with that time.
        this.date = time == 0 ? null : new Date(time);
        this.note = parcel.readString();
        this.tag = parcel.readString();
    }

    /**
     * Required by the Parcelable framework to rebuild instances and arrays.
     */
    public static final Creator<ChargeItemData> CREATOR = new Creator<ChargeItemData>() {
        @Override
        public ChargeItemData createFromParcel(Parcel in) {
            // Rebuilds the entry by reading from the parcel's current position with the protected
            // constructor.
            return new ChargeItemData(in);
        }

        @Override
        public ChargeItemData[] newArray(int size) {
            // The returned array has the requested size, and every slot is null until the
            // framework fills it.
            return new ChargeItemData[size];
        }
    };
}
