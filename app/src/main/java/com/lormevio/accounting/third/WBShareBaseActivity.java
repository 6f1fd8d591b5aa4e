/*
 * Relays a Weibo share request to the Weibo SDK from an activity with no title and turns the SDK's
 * response into a ShareLauncher result. createIntent flattens the request into a bundle plus its
 * class name, and handleIntent rebuilds the request from them. sendRequest then sends it either to
 * the installed Weibo app or through web authorization with a stored token. The response comes
 * back through onNewIntent, or through onCreate after recreation, and onResponse maps its error
 * code and finishes. The firstResume flag lets onResume treat a later return with no response as a
 * cancel.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lormevio.accounting.R;
import com.lormevio.accounting.tinker.app.AppKeys;
import com.lormevio.accounting.util.AppUtils;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboResponse;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBShareBaseActivity extends Activity implements IWeiboHandler.Response {

    /**
     * handleIntent can rebuild only two request classes; any other class name makes it finish
     * without sending.
     */
    public static final String EXTRA_REQUEST_CLASS = "PARAM_REQUEST_CLASS";
    public static final String EXTRA_REQUEST = "PARAM_REQUEST";
    private IWeiboShareAPI weiboApi;
    private boolean firstResume = true;

    public static Intent createIntent(Context context, BaseRequest request) {
        Intent intent = new Intent(context, WBShareBaseActivity.class);
        // The concrete class name is stored because the bundle alone does not say which request
        // type to rebuild.
        intent.putExtra(EXTRA_REQUEST_CLASS, request.getClass().getName());
        Bundle bundle = new Bundle();
        request.toBundle(bundle);
        intent.putExtra(EXTRA_REQUEST, bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.activity_wxentry);
        weiboApi = WeiboShareSDK.createWeiboAPI(getApplicationContext(), AppKeys.WEIBO_APP_KEY);
        weiboApi.registerApp();
        // On recreation the request is not sent again; the saved intent is handed to the SDK to
        // look for a response instead.
        if (icicle != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        } else if(!handleIntent(getIntent())){
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate and is skipped. Any later resume that still finds the
        // activity running reports a cancel through onResponse, which also finishes.
        if(firstResume) {
            firstResume = false;
        } else {
            // returning here without a response means the share was left as a draft
            SendMessageToWeiboResponse response = new SendMessageToWeiboResponse();
            // onResponse maps errCode 1 to a cancel result.
            response.errCode = 1;
            response.errMsg = "保存草稿取消";
            onResponse(response);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        weiboApi = null;
    }

    private boolean handleIntent(Intent intent) {
        intent = new Intent(intent);
        Bundle requestBundle = intent.getBundleExtra(EXTRA_REQUEST);
        try {
            if (requestBundle != null) {
                BaseRequest request;
                String requestClassName = intent.getStringExtra(EXTRA_REQUEST_CLASS);
                // A missing class name makes Class.forName throw, which lands in the catch like
                // the unknown-type exception and finishes the activity; true is still returned, so
                // onCreate does not call finish a second time.
                Class requestClass = Class.forName(requestClassName);
                if (requestClass == SendMultiMessageToWeiboRequest.class) {
                    SendMultiMessageToWeiboRequest multiRequest = new SendMultiMessageToWeiboRequest();
                    request = multiRequest;
                    WeiboMultiMessage message = new WeiboMultiMessage();
                    // The same bundle supplies the message content through toObject and the
                    // request fields through fromBundle, since createIntent wrote both with
                    // request.toBundle.
                    message.toObject(requestBundle);
                    multiRequest.fromBundle(requestBundle);
                    multiRequest.multiMessage = message;
                } else if (requestClass == SendMessageToWeiboRequest.class) {
                    SendMessageToWeiboRequest messageRequest = new SendMessageToWeiboRequest();
                    request = messageRequest;
                    WeiboMessage message = new WeiboMessage();
                    message.toObject(requestBundle);
                    messageRequest.fromBundle(requestBundle);
                    messageRequest.message = message;
                } else {
                    throw new RuntimeException("未知类型，请实现此处方法！");
                }
                sendRequest(request);
            } else {
                return false;
            }
        } catch (Exception e) {
            finish();
        }
        return true;
    }

    private void sendRequest(BaseRequest request) {
        // When the Weibo app is installed the request goes straight to it; otherwise the SDK is
        // given AuthInfo and the last saved access token.
        if (weiboApi.isWeiboAppInstalled()) {
            weiboApi.sendRequest(this, request);
        } else {
            Context context = getApplicationContext();
            AuthInfo authInfo = new AuthInfo(context, AppKeys.WEIBO_APP_KEY,
                    "https://api.weibo.com/oauth2/default.html", "");
            String token = AppUtils.getPreference(getApplicationContext(), "SINA_WEIBO_ACCESS_TOKEN");
            weiboApi.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                }
                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    // A successful authorization replaces the saved token, so later shares made
                    // without the app reuse it.
                    AppUtils.setPreference(context, "SINA_WEIBO_ACCESS_TOKEN", newToken.getToken());
                }
                @Override
                public void onCancel() {
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // handleIntent runs first, so an intent carrying a request bundle is sent; the same intent
        // is then checked for a Weibo response.
        handleIntent(intent);
        weiboApi.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        if (baseResponse != null) {
            // Codes 0, 1 and 2 map to success, cancel and error; any other code sets no result.
            // The activity finishes in every case, a null response included.
            switch (baseResponse.errCode) {
                case 0:
                    setResult(RESULT_OK, ShareLauncher.createSuccessResult(ShareLauncher.CHANNEL_WEIBO));
                    break;
                case 1:
                    setResult(RESULT_OK, ShareLauncher.createCancelResult(ShareLauncher.CHANNEL_WEIBO));
                    break;
                case 2:
                    setResult(RESULT_OK, ShareLauncher.createErrorResult(ShareLauncher.CHANNEL_WEIBO,
                            baseResponse.errMsg, null));
                    break;
                default:
                    break;
            }
        }
        finish();
    }

}
