/*
 * Starts shares to WeChat, Weibo or QQ and decodes the outcome back into a channel and a result
 * code. Each shareTo method launches an activity with startActivityForResult under
 * REQUEST_CODE_SHARE; the Activity and Fragment overloads differ only in where the result is
 * delivered. QQEntryBaseActivity and WBShareBaseActivity fill their result with
 * createSuccessResult, createCancelResult or createErrorResult. The host passes its
 * onActivityResult arguments to handleShareResult, which reads the channel and code and calls the
 * listener. When no intent arrives, a pending result held by ThirdPartyLogin is used instead and
 * is then cleared.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.tinker.app.AppKeys;
import com.lormevio.accounting.tinker.app.BaseBuildInfo;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.UUID;

public class ShareLauncher {

    /**
     * These keys are read by handleShareResult: the type holds a CHANNEL_ value and the result
     * holds a RESULT_ value.
     */
    static final String EXTRA_SHARE_TYPE = "SHARE_RES_TYPE";
    static final String EXTRA_SHARE_RESULT = "PARAM_SHARE_RES";
    public static final int CHANNEL_UNKNOWN = 0;
    public static final int CHANNEL_WECHAT = 1;
    public static final int CHANNEL_WEIBO = 2;
    public static final int CHANNEL_QQ = 3;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;
    @IntDef({CHANNEL_WECHAT, CHANNEL_WEIBO, CHANNEL_QQ, CHANNEL_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareChannel{}

    @IntDef({RESULT_SUCCESS, RESULT_CANCEL, RESULT_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareResultCode{}

    public interface ShareResultListener {
        void onShareResult(@ShareChannel int channel, @ShareResultCode int code);
    }

    private static final String EXTRA_ERROR_MSG = "T_RESULT_ERROR_MSG";
    private static final String EXTRA_ERROR_DETAIL = "T_RESULT_ERROR_DETAIL";
    /**
     * All three channels share this request code; handleShareResult tells them apart by the type
     * extra, not by the code.
     */
    private static final int REQUEST_CODE_SHARE = 0x222;

    public static void shareToWeChat(final Activity from, WXMediaMessage message, boolean timeLine) {
        IWXAPI api = WXAPIFactory.createWXAPI(from.getApplicationContext(), AppKeys.WX_APP_ID, false);
        api.registerApp(AppKeys.WX_APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UUID.randomUUID().toString();
        req.message = message;
        // When timeLine is true the scene is WXSceneTimeline; otherwise it is WXSceneSession.
        req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        try {
            // The entry activity is looked up by name under the app's package. If that class is
            // missing, only a toast is shown and the method returns before anything is sent to
            // WeChat.
            Class activityClass = Class.forName(BaseBuildInfo.PACKAGE_NAME + ".wxapi.WXEntryActivity");
            // The activity is started for result under REQUEST_CODE_SHARE, so the result it sets
            // is what handleShareResult later receives.
            from.startActivityForResult(new Intent(from, activityClass), REQUEST_CODE_SHARE);
        } catch (ClassNotFoundException e) {
            Toast.makeText(from.getApplicationContext(), "微信登录分享配置错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        // sendReq returning false means the request did not reach WeChat; by then the entry
        // activity has already been started.
        if (!api.sendReq(req)) {
            BaseActivity.handleWeChatSendFailure(from);
        }
    }

    public static void shareToWeChat(final Fragment from, WXMediaMessage message, boolean timeLine) {
        IWXAPI api = WXAPIFactory.createWXAPI(from.getContext().getApplicationContext(),
                AppKeys.WX_APP_ID, false);
        api.registerApp(AppKeys.WX_APP_ID);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = UUID.randomUUID().toString();
        req.message = message;
        req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        try {
            Class activityClass = Class.forName(BaseBuildInfo.PACKAGE_NAME + ".wxapi.WXEntryActivity");
            // Fragment.startActivityForResult delivers the result to this fragment's
            // onActivityResult, not to the host activity.
            from.startActivityForResult(new Intent(from.getContext(), activityClass), REQUEST_CODE_SHARE);
        } catch (ClassNotFoundException e) {
            Toast.makeText(from.getContext().getApplicationContext(), "微信登录分享配置错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!api.sendReq(req)) {
            // The failure handler takes an Activity, so the fragment's host activity is passed.
            BaseActivity.handleWeChatSendFailure(from.getActivity());
        }
    }

    public static void shareToWeibo(final Activity from, BaseRequest request) {
        // The Weibo request is flattened into the intent by WBShareBaseActivity.createIntent and
        // rebuilt inside that activity.
        from.startActivityForResult(WBShareBaseActivity.createIntent(from, request), REQUEST_CODE_SHARE);
    }

    public static void shareToWeibo(final Fragment from, BaseRequest request) {
        from.startActivityForResult(WBShareBaseActivity.createIntent(from.getContext(),
                request), REQUEST_CODE_SHARE);
    }

    public static void shareToQQ(final Activity from, Bundle params) {
        from.startActivityForResult(QQEntryBaseActivity.createShareIntent(from, params), REQUEST_CODE_SHARE);
    }

    public static void shareToQQ(final Fragment from, Bundle params) {
        from.startActivityForResult(QQEntryBaseActivity.createShareIntent(from.getContext(), params), REQUEST_CODE_SHARE);
    }

    public static void handleShareResult(int requestCode, int resultCode, Intent data, ShareResultListener listener) {
        // A null intent falls back to the pending result from ThirdPartyLogin; if both are null,
        // nothing is reported.
        if (data == null) data = ThirdPartyLogin.getPendingResult();
        if (data == null) return;
        if (requestCode == REQUEST_CODE_SHARE) {
            int type = data.getIntExtra(EXTRA_SHARE_TYPE, -1);
            // An intent without the type extra is not a share result, so it is ignored and the
            // pending result is kept.
            if (type == -1) return;
            // A missing result code is read as success.
            int result = data.getIntExtra(EXTRA_SHARE_RESULT, RESULT_SUCCESS);
            if (listener != null) listener.onShareResult(type, result);
            // The pending result is delivered once.
            ThirdPartyLogin.setPendingResult(null);
        }
    }
    static Intent createCancelResult(int type) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SHARE_TYPE, type);
        data.putExtra(EXTRA_SHARE_RESULT, RESULT_CANCEL);
        return data;
    }

    static Intent createErrorResult(int type, String msg, Throwable e) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SHARE_TYPE, type);
        data.putExtra(EXTRA_SHARE_RESULT, RESULT_ERROR);
        data.putExtra(EXTRA_ERROR_MSG, msg);
        // e is stored as a Serializable extra and may be null, as both the QQ and the Weibo
        // callers pass it.
        data.putExtra(EXTRA_ERROR_DETAIL, e);
        return data;
    }

    static Intent createSuccessResult(int type) {
        Intent data = new Intent();
        data.putExtra(EXTRA_SHARE_TYPE, type);
        data.putExtra(EXTRA_SHARE_RESULT, RESULT_SUCCESS);
        return data;
    }
}
