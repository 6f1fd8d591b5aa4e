package com.lormevio.accounting.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lormevio.accounting.TestApps;
import com.lormevio.accounting.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    private Activity host;
    private final List<String> calls = new ArrayList<>();

    private final ThirdPartyLogin.LoginCallback callback = new ThirdPartyLogin.LoginCallback() {
        @Override
        public void onSuccess(String loginType, ThirdPartyLogin.LoginUserInfo userInfo) {
            calls.add("success");
        }

        @Override
        public void onCancel(String loginType, String msg) {
            calls.add("cancel " + loginType);
        }

        @Override
        public void onError(String loginType, String msg, Throwable tr) {
            calls.add("error " + loginType + " " + msg + (tr == null ? "" : " " + tr.getMessage()));
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyLogin.setPendingResult(null);
    }

    private static Intent answer(int type, int errCode) {
        return new Intent().putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_errcode", errCode);
    }

    /**
     * Starts a WeChat login; returns the entry activity and the state that was sent to WeChat.
     */
    private ActivityController<WXEntryActivity> startLogin(String[] state) {
        TestApps.startedActivities();
        ThirdPartyLogin.startWechatLogin(host);
        List<Intent> sent = TestApps.startedActivities();
        assertEquals(WXEntryActivity.class.getName(), sent.get(0).getComponent().getClassName());
        assertEquals("snsapi_userinfo", sent.get(1).getStringExtra("_wxapi_sendauth_req_scope"));
        state[0] = sent.get(1).getStringExtra("_wxapi_sendauth_req_state");
        return Robolectric.buildActivity(WXEntryActivity.class, sent.get(0)).setup();
    }

    private void answerLogin(String state, int errCode) throws InterruptedException {
        String[] sentState = new String[1];
        ActivityController<WXEntryActivity> entry = startLogin(sentState);
        entry.newIntent(answer(1, errCode).putExtra("_wxapi_sendauth_resp_state",
                state == null ? sentState[0] : state).putExtra("_wxapi_sendauth_resp_token", "CODE"));
        for (int i = 0; i < 1000 && !entry.get().isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(entry.get().isFinishing());
        // The caller gets no data; the pending result stands in for it.
        ThirdPartyLogin.handleLoginResult(0x601, Activity.RESULT_OK, null, callback);
    }

    @Test
    public void loginWithGoodStateGoesOnToTheTokenRequest() throws Exception {
        TestApps.install("com.tencent.mm", 1);
        answerLogin(null, 0);
        // The token host resolves to this machine, where nothing answers.
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("error wechat 微信登录获取用户信息失败"));
    }

    @Test
    public void loginAnswersThatFailTheStateOrTheUser() throws Exception {
        TestApps.install("com.tencent.mm", 1);
        answerLogin("forged", 0);
        answerLogin(null, -2);
        answerLogin(null, -4);
        answerLogin(null, -1);
        assertEquals("[error wechat 微信登录获取token失败！ weixin auth error: state mismatch, cancel wechat, "
                + "cancel wechat, error wechat 微信登录获取token失败！ weixin auth error (-1):null]", calls.toString());
        // Each state answers once.
        assertTrue(!ThirdPartyLogin.verifyWechatState(null));
    }

    @Test
    public void loginWithoutWeChatGivesItsToast() {
        ThirdPartyLogin.startWechatLogin(host);
        assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApps.startedActivities().isEmpty());
        // An entry activity started anyway reports the missing app.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ThirdPartyLogin.handleLoginResult(0x601, Activity.RESULT_OK, shadowOf(entry).getResultIntent(), callback);
        assertEquals("[error wechat 未安装微信客户端！]", calls.toString());
    }

    @Test
    public void shareAnswersBecomeShareResultsWithThePendingFallback() {
        TestApps.install("com.tencent.mm", 1);
        final List<String> results = new ArrayList<>();
        ShareLauncher.ShareResultListener listener = new ShareLauncher.ShareResultListener() {
            @Override
            public void onShareResult(int channel, int code) {
                results.add(channel + ":" + code);
            }
        };
        for (int errCode : new int[]{0, -2, -3}) {
            ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
            entry.newIntent(answer(2, errCode));
            assertTrue(entry.get().isFinishing());
            ShareLauncher.handleShareResult(0x222, Activity.RESULT_OK, shadowOf(entry.get()).getResultIntent(), listener);
        }
        // With no data, the pending result is delivered once and then cleared.
        Robolectric.buildActivity(WXEntryActivity.class).setup().newIntent(answer(2, 0));
        ShareLauncher.handleShareResult(0x222, Activity.RESULT_CANCELED, null, listener);
        ShareLauncher.handleShareResult(0x222, Activity.RESULT_CANCELED, null, listener);
        assertEquals("[0:0, 0:1, 0:2, 0:0]", results.toString());
        assertNull(ThirdPartyLogin.getPendingResult());
    }
}
