/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMessage {
    public BaseMediaObject mediaObject;

    public void toBundle(Bundle bundle) {
        bundle.putParcelable("_weibo_message_media", mediaObject);
    }

    public WeiboMessage toObject(Bundle bundle) {
        bundle.setClassLoader(getClass().getClassLoader());
        mediaObject = bundle.getParcelable("_weibo_message_media");
        return this;
    }
}
