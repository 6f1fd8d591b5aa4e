/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Parcel;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
    public byte[] imageData;

    public ImageObject() {
    }

    ImageObject(Parcel in) {
        super(in);
        imagePath = in.readString();
        imageData = in.createByteArray();
    }

    /**
     * Encodes the bitmap at once, so the caller may recycle it afterwards.
     */
    public void setImageObject(Bitmap bitmap) {
        imageData = toPng(bitmap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(imagePath);
        dest.writeByteArray(imageData);
    }

    public static final Creator<ImageObject> CREATOR = new Creator<ImageObject>() {
        @Override
        public ImageObject createFromParcel(Parcel in) {
            return new ImageObject(in);
        }

        @Override
        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }
    };
}
