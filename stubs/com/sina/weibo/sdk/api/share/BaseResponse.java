/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public abstract class BaseResponse {
    public static final String KEY_ERR_CODE = "_weibo_resp_errcode";
    public static final String KEY_ERR_MSG = "_weibo_resp_errstr";

    public int errCode;
    public String errMsg;

    void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errMsg = bundle.getString(KEY_ERR_MSG);
    }
}
