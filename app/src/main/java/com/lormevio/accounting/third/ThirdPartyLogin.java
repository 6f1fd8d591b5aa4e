/*
 * Runs QQ and WeChat sign-in through a helper activity started for a result, and turns each
 * outcome into an Intent that the caller's onActivityResult passes to handleLoginResult, which
 * calls LoginCallback. The start methods clear the static cached result and launch the entry
 * activity; for WeChat they also store a random state token and send an auth request. The entry
 * activities build their result with the build*Result methods, set it as the activity result and
 * also cache it through setPendingResult. handleLoginResult uses the cached Intent when data is
 * null, dispatches on the success flag, then clears the cache. The WeChat state is checked once
 * per request through verifyWechatState.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lormevio.accounting.jz.BaseActivity;
import com.lormevio.accounting.tinker.app.AppKeys;
import com.lormevio.accounting.tinker.app.BaseBuildInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 第三方登录统一封装类。通过startActivityForResult()实现结果回调。
 */

public class ThirdPartyLogin {

    /**
     * 登录结果反馈回调通知接口。
     */
    public interface LoginCallback {
        /**
         * 登录成功回调。
         *
         * @param userInfo 登录成功的用户信息
         * @param loginType 第三方三方登录方式. QQ为{@link #LOGIN_TYPE_QQ}、微信为{@link #LOGIN_TYPE_WECHAT}
         */
        void onSuccess(String loginType, LoginUserInfo userInfo);

        /**
         * 用户取消登录反馈。
         *
         * @param loginType 第三方三方登录方式. QQ为{@link #LOGIN_TYPE_QQ}、微信为{@link #LOGIN_TYPE_WECHAT}
         * @param msg       反馈
         */
        void onCancel(String loginType, String msg);

        /**
         * 登录结果错误反馈
         *
         * @param loginType 第三方三方登录方式. QQ为{@link #LOGIN_TYPE_QQ}、微信为{@link #LOGIN_TYPE_WECHAT}
         * @param msg       反馈消息
         * @param tr        反馈异常
         */
        void onError(String loginType, String msg, @Nullable Throwable tr);
    }

    /**
     * Source-only annotation that limits a String to the three type constants; it is not kept at
     * runtime, so values read from an Intent are not checked by it.
     */
    @StringDef({LOGIN_TYPE_QQ, LOGIN_TYPE_WECHAT, LOGIN_TYPE_MOBILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginTypeDef {

    }

    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_WECHAT = "wechat";
    public static final String LOGIN_TYPE_MOBILE = "mobile";

    /**
     * Extra keys written by the build*Result methods and read back by handleLoginResult;
     * KEY_SUCCESS holds 0 for cancel, 1 for success and 2 for error.
     */
    private static final String KEY_LOGIN_TYPE = "T_RESULT_LOGIN_TYPE";
    private static final String KEY_SUCCESS = "T_RESULT_SUCCESS";
    private static final String KEY_ERROR_MSG = "T_RESULT_ERROR_MSG";
    private static final String KEY_ERROR_DETAIL = "T_RESULT_ERROR_DETAIL";
    private static final String KEY_OK_USER_MSG = "RESULT_OK_USER_MSG";

    /**
     * handleLoginResult only reports a result whose request code matches the login type stored in
     * its data; the WeChat code is 0x601.
     */
    private static final int REQUEST_CODE_QQ = 0x600;
    private static final int REQUEST_CODE_WECHAT = REQUEST_CODE_QQ+1;
    /**
     * Latest result Intent, written by the entry activities and read when onActivityResult brings
     * null data; each start method clears it so a result from an earlier attempt is not reported.
     */
    private static Intent pendingResult = null;
    private static final SecureRandom STATE_RANDOM = new SecureRandom();
    /**
     * State token of the WeChat request in flight; null when none was made or once it has been
     * checked.
     */
    private static String wechatState = null;

    /**
     * Draws 130 random bits and writes them in base 32, at most 26 characters, stores the value as
     * the expected state and returns it to be sent with the request; synchronized with
     * verifyWechatState.
     */
    private static synchronized String newWechatState() {
        wechatState = new BigInteger(130, STATE_RANDOM).toString(32);
        return wechatState;
    }

    /**
     * One-shot check: the stored state is cleared before comparing, so a second response with the
     * same state fails, and a null state or no request in flight also gives false.
     */
    static synchronized boolean verifyWechatState(String state) {
        final String expected = wechatState;
        wechatState = null;
        return expected != null && expected.equals(state);
    }

    /**
     * Cancel result carries only the type and flag 0, no message extras.
     */
    static Intent buildCancelResult(@LoginTypeDef String loginType) {
        final Intent data = new Intent();
        data.putExtra(KEY_LOGIN_TYPE, loginType);
        data.putExtra(KEY_SUCCESS, 0);
        return data;
    }

    /**
     * The Throwable is stored as a Serializable extra and read back with getSerializableExtra in
     * handleLoginResult.
     */
    static Intent buildErrorResult(@LoginTypeDef String loginType, String msg, Throwable tr) {
        final Intent data = new Intent();
        data.putExtra(KEY_LOGIN_TYPE, loginType);
        data.putExtra(KEY_SUCCESS, 2);
        data.putExtra(KEY_ERROR_MSG, msg);
        data.putExtra(KEY_ERROR_DETAIL, tr);
        return data;
    }

    static Intent buildSuccessResult(@LoginTypeDef String loginType, LoginUserInfo userInfo) {
        final Intent data = new Intent();
        data.putExtra(KEY_LOGIN_TYPE, loginType);
        data.putExtra(KEY_SUCCESS, 1);
        data.putExtra(KEY_OK_USER_MSG, userInfo);
        return data;
    }

    /**
     * 发起QQ登录，登录结果在onActivityResult中交给{@link #handleLoginResult(int, int, Intent, LoginCallback)}处理。
     *
     * @param activity 调用登录请求Activity
     */

    public static void startQqLogin(Activity activity) {
        // Clears any earlier cached result before the QQ entry activity is launched.
        pendingResult = null;
        activity.startActivityForResult(QQEntryBaseActivity.createLoginIntent(activity), REQUEST_CODE_QQ);
    }

    /**
     * Fragment variant; the result comes back to the fragment's onActivityResult with the same
     * request code.
     */
    public static void startQqLogin(Fragment fragment) {
        pendingResult = null;
        fragment.startActivityForResult(QQEntryBaseActivity.createLoginIntent(fragment.getContext()), REQUEST_CODE_QQ);
    }

    /**
     * The entry activity is started before sendReq so it is ready for WeChat's reply; when WeChat
     * is not installed only a toast is shown and no result is produced.
     */
    public static void startWechatLogin(Activity activity) {
        pendingResult = null;
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), AppKeys.APP_ID, false);
        api.registerApp(AppKeys.APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity.getApplicationContext(), "未安装微信客户端！", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req wxReq = new SendAuth.Req();
            wxReq.scope = "snsapi_userinfo";
            wxReq.state = newWechatState();
            try {
                // The entry class is found by name under the app's package; if it is missing the
                // method toasts and returns before the request is sent, leaving the new state
                // stored until the next start or check.
                Class<?> clazz = Class.forName(BaseBuildInfo.PACKAGE_NAME+".wxapi.WXEntryActivity");
                activity.startActivityForResult(new Intent(activity, clazz), REQUEST_CODE_WECHAT);
            }catch (ClassNotFoundException e){
                Toast.makeText(activity.getApplicationContext(), "微信登录配置错误！", Toast.LENGTH_SHORT).show();
                return;
            }

            // By this point the entry activity has already been launched, so a failed send is
            // passed to handleWeChatSendFailure with the activity.
            if (!api.sendReq(wxReq))
                BaseActivity.handleWeChatSendFailure(activity);
        }
    }

    /**
     * Same flow as the Activity variant, with every context taken from the fragment, so the
     * fragment must be attached.
     */
    public static void startWechatLogin(Fragment fragment) {
        pendingResult = null;
        IWXAPI api = WXAPIFactory.createWXAPI(fragment.getContext().getApplicationContext(), AppKeys.APP_ID, false);
        api.registerApp(AppKeys.APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(fragment.getContext().getApplicationContext(), "未安装微信客户端！", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req wxReq = new SendAuth.Req();
            wxReq.scope = "snsapi_userinfo";
            wxReq.state = newWechatState();
            try {
                Class<?> clazz = Class.forName(BaseBuildInfo.PACKAGE_NAME+".wxapi.WXEntryActivity");
                fragment.startActivityForResult(new Intent(fragment.getContext(), clazz), REQUEST_CODE_WECHAT);
            }catch (ClassNotFoundException e){
                Toast.makeText(fragment.getContext().getApplicationContext(), "微信登录配置错误！", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!api.sendReq(wxReq))
                BaseActivity.handleWeChatSendFailure(fragment.getActivity());
        }
    }

    /**
     * 缓存登录结果。
     * 在onResume中如果结果不为空就返回该结果，{@link #handleLoginResult(int, int, Intent, LoginCallback)}处理后清空。
     *
     * @param intent 微信或腾讯登录结果。
     */
    static void setPendingResult(Intent intent) {
        // Set by the entry activity just before it finishes, so the outcome is still available if
        // onActivityResult brings no data.
        pendingResult = intent;
    }

    static Intent getPendingResult() {
        return pendingResult;
    }

    /**
     * 在{@link Activity#onActivityResult(int, int, Intent)}中对用三方登录结果处理
     *
     * @param requestCode 登录请求的requestCode
     * @param data        三方登录结果数据，在{@link Activity#onActivityResult(int, int, Intent)}中对应 的data参数
     * @param callback    登录结果反馈回调
     */
    public static void handleLoginResult(int requestCode, int resultCode, Intent data, LoginCallback callback) {
        // A null data Intent falls back to the cached result.
        if (data == null) {
            data = pendingResult;
        }

        // With no data at all, a cancel is reported: WeChat's for its request code, else QQ's.
        if (data == null) {
            callback.onCancel(requestCode == REQUEST_CODE_WECHAT ? LOGIN_TYPE_WECHAT : LOGIN_TYPE_QQ, "取消登录");
        } else {
            @LoginTypeDef
            String loginType = data.getStringExtra(KEY_LOGIN_TYPE);

            // A callback is made only when the request code and the stored type agree; a
            // mismatched pair gets no callback but still clears the cache below.
            if (requestCode == REQUEST_CODE_QQ && LOGIN_TYPE_QQ.equals(loginType)) {
                // A missing flag defaults to 0 and is reported as cancel; any value other than 0
                // or 1 is an error, e.g. 2 from buildErrorResult calls onError.
                int state = data.getIntExtra(KEY_SUCCESS, 0);
                if (state == 0) {
                    callback.onCancel(LOGIN_TYPE_QQ, "QQ登录取消");
                } else if (state == 1) {
                    callback.onSuccess(LOGIN_TYPE_QQ, (LoginUserInfo) data.getSerializableExtra(KEY_OK_USER_MSG));
                } else {
                    callback.onError(LOGIN_TYPE_QQ,
                            data.getStringExtra(KEY_ERROR_MSG),
                            (Throwable) data.getSerializableExtra(KEY_ERROR_DETAIL));
                }
            } else if (requestCode == REQUEST_CODE_WECHAT && LOGIN_TYPE_WECHAT.equals(loginType)) {
                int state = data.getIntExtra(KEY_SUCCESS, 0);
                if (state == 0) {
                    callback.onCancel(LOGIN_TYPE_WECHAT, "微信登录取消");
                } else if (state == 1) {
                    callback.onSuccess(LOGIN_TYPE_WECHAT, (LoginUserInfo) data.getSerializableExtra(KEY_OK_USER_MSG));
                } else {
                    callback.onError(LOGIN_TYPE_WECHAT,
                            data.getStringExtra(KEY_ERROR_MSG),
                            (Throwable) data.getSerializableExtra(KEY_ERROR_DETAIL));
                }
            }

            // Cleared after handling so a later call or onResume does not deliver the same result
            // again.
            pendingResult = null;
        }
    }

    /**
     * 登录成功后返回的用户信息。
     */
    public static class LoginUserInfo implements Serializable {
        public final String openId;
        public final String nickName;
        public final String headImgUrl;
        public final String sex;
        public final String unionId;

        /**
         * Parameter order differs from field order, with unionId second; requestAccessToken passes
         * values in this order.
         */
        LoginUserInfo(String openId, String unionId, String nickName, String headImgUrl, String sex) {
            this.openId = openId;
            this.nickName = nickName;
            this.headImgUrl = headImgUrl;
            this.sex = sex;
            this.unionId = unionId;
        }

        @Override
        public String toString() {
            // Leaves out sex and unionId, and prints headImgUrl under the label icon.
            return "LoginResultObj{" +
                    "openId='" + openId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", icon='" + headImgUrl + '\'' +
                    '}';
        }
    }
}
