/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String redirectUrl;

    /**
     * Only the redirect page is used: the web share opens it.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        // appKey and scope are dropped here; the real AuthInfo keeps both.
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
