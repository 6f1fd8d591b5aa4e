/*
 * Stand-in for the QQ open SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the QQ package; answers are read back from the result intents.
 */
package com.tencent.connect.auth;

public class QQToken {
    private String openId;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Nothing here checks the expiry time, so it is not kept.
     */
    public void setAccessToken(String accessToken, String expires) {
        this.accessToken = accessToken;
    }
}
