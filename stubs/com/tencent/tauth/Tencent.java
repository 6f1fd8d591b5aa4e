/*
 * Stand-in for the QQ open SDK, which no registry serves: only the members the app calls.
 * Requests leave as intents to the QQ package; answers are read back from the result intents.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    /**
     * Keys of an answer: the JSON text of a completed request, or an error's code, message and
     * detail. An answer with neither is a cancel.
     */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final String appId;
    private final QQToken token = new QQToken();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return start(activity, new Intent("com.tencent.tauth.ACTION_LOGIN").putExtra("scope", scope),
                REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent("com.tencent.tauth.ACTION_SHARE_TO_QQ").putExtras(params),
                REQUEST_QQ_SHARE, listener);
    }

    private int start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        // Without QQ, the listener gets error -1 at once here; the real SDK's login can fall back
        // to a web sign-in page instead.
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
        intent.setPackage(QQ_PACKAGE).putExtra("appid", appId);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * Hands QQ's answer to the listener.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data != null && data.hasExtra(KEY_RESPONSE)) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", e.getMessage()));
            }
        } else if (data != null && data.hasExtra(KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, -1),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expires) {
        token.setAccessToken(accessToken, expires);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Nothing is held between requests here.
     */
    public void releaseResource() {
    }
}
