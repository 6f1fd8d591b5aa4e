/*
 * Stand-in for the Weibo SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the Weibo app (or its web share); answers are read back from intents.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboShareAPIImpl implements IWeiboShareAPI {

    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";
    static final String ACTION_WEB_AUTH_ANSWER = "com.sina.weibo.sdk.action.ACTION_WEB_AUTH_ANSWER";

    private final Context context;
    private final String appKey;

    WeiboShareAPIImpl(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    private PackageInfo weiboPackage() {
        try {
            return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean registerApp() {
        return isWeiboAppInstalled();
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return weiboPackage() != null;
    }

    /**
     * The installed Weibo's version code stands for the API level it supports; -1 without it.
     */
    @Override
    public int getWeiboAppSupportAPI() {
        PackageInfo info = weiboPackage();
        return info == null ? -1 : info.versionCode;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        if (!isWeiboAppInstalled()) {
            return false;
        }
        activity.startActivity(requestIntent(new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE), request));
        return true;
    }

    /**
     * Without the app, the share goes to Weibo's web share page with the given token. Its sign-in
     * answers with a broadcast of ACTION_WEB_AUTH_ANSWER: a token bundle goes to onComplete, an
     * "error" to onWeiboException, neither to onCancel. The first answer is taken, then the
     * receiver is dropped.
     */
    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                               final WeiboAuthListener listener) {
        if (isWeiboAppInstalled()) {
            return sendRequest(activity, request);
        }
        // In this stub the web share is a plain view intent to the AuthInfo redirect URL, with the
        // sign-in result coming back by broadcast; the SDK opens its own browser activity for the
        // web share.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(authInfo.getRedirectUrl()))
                .putExtra("access_token", token);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent answer) {
                context.unregisterReceiver(this);
                if (answer.hasExtra("access_token")) {
                    listener.onComplete(answer.getExtras());
                } else if (answer.hasExtra("error")) {
                    listener.onWeiboException(new WeiboException(answer.getStringExtra("error")));
                } else {
                    listener.onCancel();
                }
            }
        }, new IntentFilter(ACTION_WEB_AUTH_ANSWER));
        activity.startActivity(requestIntent(intent, request));
        return true;
    }

    private Intent requestIntent(Intent intent, BaseRequest request) {
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        return intent.putExtras(bundle).putExtra("_weibo_appKey", appKey)
                .putExtra("_weibo_appPackage", context.getPackageName());
    }

    /**
     * Reads Weibo's answer from the intent and hands it on; false when the intent holds none.
     */
    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(BaseResponse.KEY_ERR_CODE)) {
            return false;
        }
        SendMessageToWeiboResponse response = new SendMessageToWeiboResponse();
        response.fromBundle(intent.getExtras());
        handler.onResponse(response);
        return true;
    }
}
