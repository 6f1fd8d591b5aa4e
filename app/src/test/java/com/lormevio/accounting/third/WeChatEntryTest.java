/*
 * Tests for the WeChat login and share round trips through WXEntryActivity. A login start launches
 * the entry activity plus an auth request that carries a state. The test feeds the entry an answer
 * through newIntent. With a matching state and errCode 0 the entry trades the code for a token and
 * a profile over HTTPS, then finishes. handleLoginResult and handleShareResult often get null
 * data, so they read the pending result kept in ThirdPartyLogin; setUp clears it so that no test
 * sees another's leftover. weChatApi changes JVM-wide proxy and trust-store settings, which
 * tearDown restores.
 */
package com.lormevio.accounting.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lormevio.accounting.TestApps;
import com.lormevio.accounting.tinker.app.AppKeys;
import com.lormevio.accounting.wxapi.WXEntryActivity;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    private Activity host;
    /**
     * Callback calls are recorded as strings in order; onSuccess also records every user field so
     * that one comparison checks them all.
     */
    private final List<String> calls = new ArrayList<>();

    private final ThirdPartyLogin.LoginCallback callback = new ThirdPartyLogin.LoginCallback() {
        @Override
        public void onSuccess(String loginType, ThirdPartyLogin.LoginUserInfo userInfo) {
            calls.add("success " + loginType + " " + userInfo.openId + " " + userInfo.unionId + " "
                    + userInfo.nickName + " " + userInfo.headImgUrl + " " + userInfo.sex);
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

    /**
     * The JVM's default selector is captured when the test object is built, before weChatApi
     * replaces it.
     */
    private final ProxySelector systemProxies = ProxySelector.getDefault();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyLogin.setPendingResult(null);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(systemProxies);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
    }

    /**
     * Plays WeChat's API over TLS on this machine: the JVM's proxy setting tunnels
     * api.weixin.qq.com to the server, whose certificate for that name the JVM trusts.
     */
    private MockWebServer weChatApi() throws Exception {
        // The certificate names api.weixin.qq.com as a subject alternative name, so hostname
        // checks pass for that host.
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("api.weixin.qq.com").build();
        // Loading with a null stream creates an empty store, which then holds only this
        // certificate and is written to a temporary PKCS12 file.
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("wechat", certificate.certificate());
        File trustStore = File.createTempFile("trust", ".p12");
        trustStore.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            trusted.store(out, "secret".toCharArray());
        }
        // The javax.net.ssl trust-store properties point the JVM's default TLS trust at that file.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");

        final MockWebServer server = new MockWebServer();
        // The true flag makes the server act as a tunnel proxy: it first accepts a CONNECT and
        // then speaks TLS with this certificate.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), true);
        server.start();
        // Only api.weixin.qq.com is sent through the mock server as an HTTP proxy; every other
        // host connects directly.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().equals("api.weixin.qq.com")
                        ? new Proxy(Proxy.Type.HTTP, server.toProxyAddress().address()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        return server;
    }

    /**
     * Answers a CONNECT and upgrades the socket to TLS when the response ends; each new connection
     * needs one before its real responses.
     */
    private static MockResponse tunnel() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
    }

    /**
     * Builds a WeChat answer from a command type and an error code. Type 1 is used here for login
     * answers and type 2 for share answers.
     */
    private static Intent answer(int type, int errCode) {
        return new Intent().putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_errcode", errCode);
    }

    /**
     * Starts a WeChat login; returns the entry activity and the state that was sent to WeChat.
     */
    private ActivityController<WXEntryActivity> startLogin(String[] state) {
        // Discards earlier starts so that the next read holds only this login's intents.
        TestApps.startedActivities();
        ThirdPartyLogin.startWechatLogin(host);
        List<Intent> sent = TestApps.startedActivities();
        assertEquals(WXEntryActivity.class.getName(), sent.get(0).getComponent().getClassName());
        // The second started intent is the auth request with scope snsapi_userinfo. Its state goes
        // out through the one-element array.
        assertEquals("snsapi_userinfo", sent.get(1).getStringExtra("_wxapi_sendauth_req_scope"));
        state[0] = sent.get(1).getStringExtra("_wxapi_sendauth_req_state");
        return Robolectric.buildActivity(WXEntryActivity.class, sent.get(0)).setup();
    }

    private void answerLogin(String state, int errCode) throws InterruptedException {
        String[] sentState = new String[1];
        ActivityController<WXEntryActivity> entry = startLogin(sentState);
        // A null state echoes the state that was actually sent; any other value stands as a forged
        // answer. Every answer carries the code "CODE".
        entry.newIntent(answer(1, errCode).putExtra("_wxapi_sendauth_resp_state",
                state == null ? sentState[0] : state).putExtra("_wxapi_sendauth_resp_token", "CODE"));
        // The token exchange finishes off the main thread, so this polls up to 1000 times at 10
        // ms, about ten seconds, idling the looper each time until the entry finishes.
        for (int i = 0; i < 1000 && !entry.get().isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(entry.get().isFinishing());
        // The caller gets no data; the pending result stands in for it.
        ThirdPartyLogin.handleLoginResult(0x601, Activity.RESULT_OK, null, callback);
    }

    @Test
    public void loginWithGoodStateTradesTheCodeForTokenAndUserInfo() throws Exception {
        TestApps.install("com.tencent.mm", 1);
        MockWebServer server = weChatApi();
        // Queue order matters. The first login uses a tunnel, the token and the profile. The
        // second login opens a new tunnel, and its token request gets status 500, which becomes
        // the error entry.
        server.enqueue(tunnel());
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"AT1\",\"openid\":\"O1\"}"));
        server.enqueue(new MockResponse().setBody("{\"openid\":\"O1\",\"unionid\":\"U1\",\"nickname\":\"Yu\","
                + "\"headimgurl\":\"http://img/1\",\"sex\":\"2\"}"));
        server.enqueue(tunnel());
        server.enqueue(new MockResponse().setResponseCode(500));
        answerLogin(null, 0);
        answerLogin(null, 0);
        assertEquals("[success wechat O1 U1 Yu http://img/1 2, "
                + "error wechat 微信登录获取用户信息失败 微信登录请求token失败！code=500]", calls.toString());
        // The first recorded request is the CONNECT. The token request sends appid, secret, the
        // code and grant_type, and the profile request sends the token and openid it returned.
        assertEquals("CONNECT api.weixin.qq.com:443 HTTP/1.1", server.takeRequest().getRequestLine());
        assertEquals("/sns/oauth2/access_token?appid=" + AppKeys.APP_ID + "&secret=" + AppKeys.APP_SECRET
                + "&code=CODE&grant_type=authorization_code", server.takeRequest().getPath());
        assertEquals("/sns/userinfo?access_token=AT1&openid=O1", server.takeRequest().getPath());
        server.shutdown();
    }

    @Test
    public void loginAnswersThatFailTheStateOrTheUser() throws Exception {
        TestApps.install("com.tencent.mm", 1);
        // A forged state gives a state-mismatch error. Codes -2 and -4 each give a cancel. Code -1
        // gives an error naming the code.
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
        // Without WeChat installed, the login shows the not-installed toast and starts no
        // activity.
        ThirdPartyLogin.startWechatLogin(host);
        assertEquals("未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApps.startedActivities().isEmpty());
        // An entry activity started anyway reports the missing app.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The entry's result for a missing WeChat reaches the callback as an error carrying the
        // same toast text.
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
        // Share errCodes 0, -2 and -3 map to result codes 0, 1 and 2 on channel 0.
        for (int errCode : new int[]{0, -2, -3}) {
            ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class).setup();
            entry.newIntent(answer(2, errCode));
            assertTrue(entry.get().isFinishing());
            ShareLauncher.handleShareResult(0x222, Activity.RESULT_OK, shadowOf(entry.get()).getResultIntent(), listener);
        }
        // With no data, the pending result is delivered once and then cleared.
        Robolectric.buildActivity(WXEntryActivity.class).setup().newIntent(answer(2, 0));
        // The first call with no data delivers 0:0 from the pending result; the second finds
        // nothing and adds nothing.
        ShareLauncher.handleShareResult(0x222, Activity.RESULT_CANCELED, null, listener);
        ShareLauncher.handleShareResult(0x222, Activity.RESULT_CANCELED, null, listener);
        // so is a pending result of a known channel
        ThirdPartyLogin.setPendingResult(ShareLauncher.createSuccessResult(ShareLauncher.CHANNEL_WECHAT));
        ShareLauncher.handleShareResult(0x222, Activity.RESULT_CANCELED, null, listener);
        ShareLauncher.handleShareResult(0x222, Activity.RESULT_CANCELED, null, listener);
        assertEquals("[0:0, 0:1, 0:2, 0:0, 1:0]", results.toString());
        // After the pending result has been delivered, none is left stored.
        assertNull(ThirdPartyLogin.getPendingResult());
    }
}
