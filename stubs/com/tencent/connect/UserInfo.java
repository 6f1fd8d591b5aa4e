/*
 * Stand-in for the QQ open SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the QQ package; answers are read back from the result intents.
 */
package com.tencent.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Asks QQ for the signed-in user's profile. QQ answers with a broadcast of
 * ACTION_USER_INFO_ANSWER, read as Tencent.handleResultData reads answers.
 */
public class UserInfo {

    public static final String ACTION_GET_USER_INFO = "com.tencent.connect.ACTION_GET_USER_INFO";
    public static final String ACTION_USER_INFO_ANSWER = "com.tencent.connect.ACTION_USER_INFO_ANSWER";

    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        Intent intent = new Intent(ACTION_GET_USER_INFO).setPackage(Tencent.QQ_PACKAGE)
                .putExtra("openid", token.getOpenId())
                .putExtra("access_token", token.getAccessToken())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The real SDK fetches the profile over HTTP from QQ's open API, so no QQ app is needed;
        // this stub needs QQ installed and otherwise reports error -1.
        if (!Tencent.isQQInstalled(context)) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        // The first answer goes to the listener; the receiver is then dropped.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent answer) {
                context.unregisterReceiver(this);
                Tencent.handleResultData(answer, listener);
            }
        }, new IntentFilter(ACTION_USER_INFO_ANSWER));
        context.startActivity(intent);
    }
}
