/*
 * Stand-in for the QQ open SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the QQ package; answers are read back from the result intents.
 */
package com.tencent.connect;

import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Asks QQ for the signed-in user's profile. The profile comes back as an answer intent that
 * Tencent.handleResultData reads.
 */
public class UserInfo {

    public static final String ACTION_GET_USER_INFO = "com.tencent.connect.ACTION_GET_USER_INFO";

    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Intent intent = new Intent(ACTION_GET_USER_INFO).setPackage(Tencent.QQ_PACKAGE)
                .putExtra("openid", token.getOpenId())
                .putExtra("access_token", token.getAccessToken())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!Tencent.isQQInstalled(context)) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        context.startActivity(intent);
    }
}
