/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Parcel;

public class WebpageObject extends BaseMediaObject {
    public String identify;
    public String title;
    public String actionUrl;
    public String defaultText;
    public byte[] thumbData;

    public WebpageObject() {
    }

    WebpageObject(Parcel in) {
        super(in);
        identify = in.readString();
        title = in.readString();
        actionUrl = in.readString();
        defaultText = in.readString();
        thumbData = in.createByteArray();
    }

    public void setThumbImage(Bitmap bitmap) {
        thumbData = toPng(bitmap);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(identify);
        dest.writeString(title);
        dest.writeString(actionUrl);
        dest.writeString(defaultText);
        dest.writeByteArray(thumbData);
    }

    public static final Creator<WebpageObject> CREATOR = new Creator<WebpageObject>() {
        @Override
        public WebpageObject createFromParcel(Parcel in) {
            return new WebpageObject(in);
        }

        @Override
        public WebpageObject[] newArray(int size) {
            return new WebpageObject[size];
        }
    };
}
