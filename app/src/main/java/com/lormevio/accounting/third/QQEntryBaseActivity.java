/*
 * Runs a QQ login or QQ share with no visible UI and turns the SDK callback into an activity
 * result. Callers build the launching intent with createLoginIntent or createShareIntent, and
 * onCreate starts the SDK call. The SDK answers through onActivityResult, and QQUiListener
 * forwards completion, error or cancel to the handle methods. currentType is shared state that
 * routes each completion: after a login succeeds it becomes TYPE_USER_INFO and a user info request
 * is sent, so the second completion builds the login result. Every outcome, errors and cancels
 * included, is reported as RESULT_OK followed by finish(), with the real outcome carried in the
 * result intent's extras.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MaterialLoadingDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.lormevio.accounting.R;
import com.lormevio.accounting.tinker.app.AppKeys;
import com.lormevio.accounting.util.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class QQEntryBaseActivity extends Activity {

    private static final String EXTRA_TYPE = "PARAM_TYPE";
    private static final String EXTRA_SHARE_CONTENT = "PARAM_SHARE_CONTENT";
    /**
     * Neither intent factory here sets TYPE_USER_INFO; handleLoginResult switches to it once the
     * login succeeds.
     */
    private static final int TYPE_LOGIN = 0;
    private static final int TYPE_USER_INFO = 1;
    private static final int TYPE_SHARE = 2;
    private Tencent tencent;
    private QQUiListener listener;
    private int currentType;
    private Logger logger = new Logger();

    public static Intent createLoginIntent(Context context) {
        Intent intent = new Intent(context, QQEntryBaseActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_LOGIN);
        return intent;
    }

    public static Intent createShareIntent(Context context, Bundle params) {
        Intent intent = new Intent(context, QQEntryBaseActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SHARE);
        intent.putExtra(EXTRA_SHARE_CONTENT, params);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        View loadingView = findViewById(R.id.loading);
        loadingView.setBackgroundDrawable(new MaterialLoadingDrawable(this, loadingView));

        Intent intent = getIntent();
        // An intent with no type extra is treated as a login.
        currentType = intent.getIntExtra(EXTRA_TYPE, TYPE_LOGIN);
        Bundle shareParams = intent.getBundleExtra(EXTRA_SHARE_CONTENT);
        listener = new QQUiListener(this);
        tencent = Tencent.createInstance(AppKeys.QQ_APP_ID, getApplicationContext());
        // The SDK call is made only on first creation; after recreation the restored type routes
        // the callback that is still pending, without starting a second login or share.
        if (savedInstanceState == null) {
            if (currentType == TYPE_LOGIN) {
                tencent.login(this, "get_simple_userinfo", listener);
            } else if (currentType == TYPE_SHARE) {
                tencent.shareToQQ(this, shareParams, listener);
            }
        } else {
            currentType = savedInstanceState.getInt("mCurrentType");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listener = null;
        if (tencent != null) {
            tencent.releaseResource();
            tencent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the type keeps routing correct if the activity is recreated between the login and
        // the user info step.
        outState.putInt("mCurrentType", currentType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned data goes to the SDK, which calls back into listener; requestCode and
        // resultCode are not checked here.
        Tencent.handleResultData(data, listener);
    }

    /**
     * Dispatches on currentType: any value other than share or login, which here means
     * TYPE_USER_INFO, is handled as a user info response.
     */
    public void handleComplete(Object o) {
        if (currentType == TYPE_SHARE) {
            finishShare();
        } else if (currentType == TYPE_LOGIN) {
            handleLoginResult(o);
        } else {
            handleUserInfo(o);
        }
    }

    public void handleError(UiError uiError) {
        String msg = String.format("QQ授权出错 code=%s, msg=%s; \n%s",
                uiError.errorCode, uiError.errorMessage, uiError.errorDetail);
        // Errors still use RESULT_OK; the caller tells an error apart from success by the extras
        // of the intent, for shares the RESULT_ERROR code set by createErrorResult.
        if (currentType == TYPE_SHARE) {
            setResult(Activity.RESULT_OK, ShareLauncher.createErrorResult(ShareLauncher.CHANNEL_QQ, msg,
                    null));
        } else {
            setResult(Activity.RESULT_OK, ThirdPartyLogin.buildErrorResult(ThirdPartyLogin.LOGIN_TYPE_QQ,
                    msg, null));
        }
        finish();
    }

    public void handleCancel() {
        if (currentType == TYPE_SHARE) {
            setResult(Activity.RESULT_OK, ShareLauncher.createCancelResult(ShareLauncher.CHANNEL_QQ));
        } else {
            setResult(Activity.RESULT_OK, ThirdPartyLogin.buildCancelResult(ThirdPartyLogin.LOGIN_TYPE_QQ));
        }
        finish();
    }

    void handleLoginResult(Object o) {
        try {
            JSONObject jo = (JSONObject) o;
            String openId = jo.optString("openid");
            long expiresIn = jo.optLong("expires_in");
            String accessToken = jo.optString("access_token");
            // expires_in is in seconds, and the SDK is given an absolute expiry in milliseconds:
            // expires_in 7776000 with a current time of 1,000,000 gives 7,776,000,000 + 1,000,000
            // = 7,777,000,000.
            String expires = String.valueOf(expiresIn * 1000 + System.currentTimeMillis());
            tencent.setOpenId(openId);
            tencent.setAccessToken(accessToken, expires);
            UserInfo userInfo = new UserInfo(getApplicationContext(), tencent.getQQToken());
            // Must be set before getUserInfo, because that request completes through the same
            // listener and handleComplete has to route it to handleUserInfo.
            currentType = TYPE_USER_INFO;
            userInfo.getUserInfo(listener);
        } catch (Exception e) {
            logger.error("QQ授权解析失败！->" + o, e);
            setResult(Activity.RESULT_OK, ThirdPartyLogin.buildErrorResult(ThirdPartyLogin.LOGIN_TYPE_QQ,
                    "QQ授权解析失败", e));
            finish();
        }
    }

    void handleUserInfo(Object o) {
        try {
            JSONObject jo = (JSONObject) o;
            String openId = tencent.getOpenId();
            ThirdPartyLogin.LoginUserInfo thirdPartyLoginInfo;
            // ret 0 means the profile came back; any other value still yields a success result,
            // carrying only the openId.
            if (jo.optInt("ret") == 0) {
                logger.debug("获取用户信息成功, %s", o);
                String nickName = jo.optString("nickname");
                String icon = jo.optString("figureurl_qq_2");
                // figureurl_2 is used when figureurl_qq_2 is empty or absent.
                if (TextUtils.isEmpty(icon)) {
                    icon = jo.optString("figureurl_2");
                }
                String gender = jo.optString("gender");
                thirdPartyLoginInfo = new ThirdPartyLogin.LoginUserInfo(openId, null, nickName, icon, gender);
            } else {
                logger.debug("获取用户信息失败！，%s", o);
                thirdPartyLoginInfo = new ThirdPartyLogin.LoginUserInfo(openId, null, null, null, null);
            }
            setResult(Activity.RESULT_OK, ThirdPartyLogin.buildSuccessResult(ThirdPartyLogin.LOGIN_TYPE_QQ,
                    thirdPartyLoginInfo));
            finish();
        } catch (Exception e) {
            setResult(Activity.RESULT_OK, ThirdPartyLogin.buildErrorResult(ThirdPartyLogin.LOGIN_TYPE_QQ,
                    "QQ获取用户信息失败", e));
            finish();
        }
    }

    void finishShare() {
        setResult(Activity.RESULT_OK, ShareLauncher.createSuccessResult(ShareLauncher.CHANNEL_QQ));
        finish();
    }

    /**
     * The class is static and holds the activity only through a weak reference, so the listener
     * handed to the SDK does not keep the activity alive; callbacks that arrive after the activity
     * has been collected are dropped.
     */
    private static class QQUiListener implements IUiListener {

        WeakReference<QQEntryBaseActivity> activityRef;

        public QQUiListener(QQEntryBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onComplete(Object o) {
            QQEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleComplete(o);
            }
        }

        @Override
        public void onError(UiError uiError) {
            QQEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleError(uiError);
            }
        }

        @Override
        public void onCancel() {
            QQEntryBaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleCancel();
            }
        }
    }
}
