/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject implements Parcelable {
    public String description;

    protected BaseMediaObject() {
    }

    protected BaseMediaObject(Parcel in) {
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static byte[] toPng(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
