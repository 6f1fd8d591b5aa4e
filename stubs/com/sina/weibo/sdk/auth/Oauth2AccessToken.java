/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        // Only access_token is read; the real one also keeps uid and expiry.
        return new Oauth2AccessToken(bundle.getString("access_token"));
    }

    public String getToken() {
        return token;
    }
}
