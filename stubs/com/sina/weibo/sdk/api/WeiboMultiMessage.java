/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;

    public void toBundle(Bundle bundle) {
        bundle.putParcelable("_weibo_message_text", textObject);
        bundle.putParcelable("_weibo_message_image", imageObject);
    }

    public WeiboMultiMessage toObject(Bundle bundle) {
        bundle.setClassLoader(getClass().getClassLoader());
        textObject = bundle.getParcelable("_weibo_message_text");
        imageObject = bundle.getParcelable("_weibo_message_image");
        return this;
    }
}
