/*
 * Stand-in for the WeChat open SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the WeChat package; answers are read back from intents.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxwebpageobject_webpageUrl", webpageUrl);
    }
}
