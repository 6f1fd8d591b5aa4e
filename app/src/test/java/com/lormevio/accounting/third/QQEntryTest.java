/*
 * Tests for the QQ login and share round trips through QQEntryBaseActivity. startLogin starts the
 * login from the host and builds the entry activity from the intent the host started for result.
 * The entry opens QQ's login screen and takes a token answer. It then asks QQ for the profile with
 * an activity start and waits for a broadcast reply before finishing with RESULT_OK. finishLogin
 * hands the entry's result intent to ThirdPartyLogin.handleLoginResult, whose callback appends to
 * calls and keeps the user. Share answers take the same route into
 * ShareLauncher.handleShareResult.
 */
package com.lormevio.accounting.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lormevio.accounting.TestApps;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQEntryTest {

    private Activity host;
    /**
     * Each callback appends one string in order, so a test can compare the whole sequence at once.
     */
    private final List<String> calls = new ArrayList<>();
    private ThirdPartyLogin.LoginUserInfo user;

    private final ThirdPartyLogin.LoginCallback callback = new ThirdPartyLogin.LoginCallback() {
        @Override
        public void onSuccess(String loginType, ThirdPartyLogin.LoginUserInfo userInfo) {
            calls.add("success " + loginType);
            user = userInfo;
        }

        @Override
        public void onCancel(String loginType, String msg) {
            calls.add("cancel " + loginType);
        }

        @Override
        public void onError(String loginType, String msg, Throwable tr) {
            calls.add("error " + loginType + " " + msg);
        }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // QQ is installed for every test, so login and share starts reach it.
        TestApps.install(Tencent.QQ_PACKAGE, 1);
    }

    /**
     * Wraps a JSON answer under Tencent.KEY_RESPONSE, the extra that the entry reads QQ's replies
     * from.
     */
    private static Intent answer(String json) {
        return new Intent().putExtra(Tencent.KEY_RESPONSE, json);
    }

    /**
     * Starts the QQ login from the host and returns the entry activity with QQ's login screen open.
     */
    private QQEntryBaseActivity startLogin() {
        ThirdPartyLogin.startQqLogin(host);
        // The entry is built from the exact intent the host started for result, as the system
        // would deliver it.
        Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(QQEntryBaseActivity.class, start).setup().get();
    }

    private void deliverToken(QQEntryBaseActivity entry) {
        // The entry's login start must target the QQ package; it is answered with RESULT_OK, an
        // openid, a token and an expiry.
        Intent login = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(Tencent.QQ_PACKAGE, login.getPackage());
        shadowOf(entry).receiveResult(login, Activity.RESULT_OK,
                answer("{\"openid\":\"OPEN1\",\"access_token\":\"TOKEN1\",\"expires_in\":7200}"));
    }

    /**
     * QQ answers the profile request with a broadcast.
     */
    private void answerProfile(String json) {
        host.sendBroadcast(answer(json).setAction(UserInfo.ACTION_USER_INFO_ANSWER));
        // Idling the main looper delivers the broadcast to the entry's receiver before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Request code 0x600 and the entry's own result intent are what handleLoginResult needs to
     * report the QQ login.
     */
    private void finishLogin(QQEntryBaseActivity entry) {
        assertTrue(entry.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        ThirdPartyLogin.handleLoginResult(0x600, Activity.RESULT_OK, shadowOf(entry).getResultIntent(), callback);
    }

    @Test
    public void loginGoesFromTokenToUserInfoToSuccess() {
        QQEntryBaseActivity entry = startLogin();
        // Draining starts here leaves only the profile request in the next read.
        TestApps.startedActivities();
        deliverToken(entry);
        Intent userInfoRequest = TestApps.startedActivities().get(0);
        assertEquals(UserInfo.ACTION_GET_USER_INFO, userInfoRequest.getAction());
        assertEquals(Tencent.QQ_PACKAGE, userInfoRequest.getPackage());
        assertEquals("OPEN1", userInfoRequest.getStringExtra("openid"));
        assertEquals("TOKEN1", userInfoRequest.getStringExtra("access_token"));

        // figureurl_qq_2 is empty, so headImgUrl is expected to come from figureurl_2.
        answerProfile("{\"ret\":0,\"nickname\":\"Nick\",\"figureurl_qq_2\":\"\",\"figureurl_2\":\"http://img/2\",\"gender\":\"男\"}");
        finishLogin(entry);
        // The answer is taken once.
        assertTrue(shadowOf(host.getApplication()).getReceiversForIntent(
                new Intent(UserInfo.ACTION_USER_INFO_ANSWER)).isEmpty());
        assertEquals("[success qq]", calls.toString());
        assertEquals("OPEN1", user.openId);
        assertEquals("Nick", user.nickName);
        assertEquals("http://img/2", user.headImgUrl);
        assertEquals("男", user.sex);
    }

    @Test
    public void failedProfileStillLogsInWithTheOpenId() {
        QQEntryBaseActivity entry = startLogin();
        deliverToken(entry);
        // A non-zero ret counts as a failed profile, yet login still succeeds with the openid and
        // no nickname.
        answerProfile("{\"ret\":100030}");
        finishLogin(entry);
        assertEquals("[success qq]", calls.toString());
        assertEquals("OPEN1", user.openId);
        assertNull(user.nickName);
    }

    @Test
    public void qqErrorAndCancelReachTheCallback() {
        QQEntryBaseActivity entry = startLogin();
        Intent login = shadowOf(entry).getNextStartedActivityForResult().intent;
        // Error code 110 with message "denied" ends in onError, with a message naming both values.
        shadowOf(entry).receiveResult(login, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_ERROR_CODE, 110).putExtra(Tencent.KEY_ERROR_MSG, "denied"));
        finishLogin(entry);

        entry = startLogin();
        login = shadowOf(entry).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no data ends in onCancel.
        shadowOf(entry).receiveResult(login, Activity.RESULT_CANCELED, null);
        finishLogin(entry);

        // A result that is neither data nor pending counts as a cancelled QQ login.
        ThirdPartyLogin.handleLoginResult(0x600, Activity.RESULT_CANCELED, null, callback);
        // Three calls: the error, the entry's cancel and the direct cancel above.
        assertEquals("[error qq QQ授权出错 code=110, msg=denied; \nnull, cancel qq, cancel qq]", calls.toString());
    }

    @Test
    public void qqShareAnswersBecomeShareResults() {
        final List<String> results = new ArrayList<>();
        ShareLauncher.ShareResultListener listener = new ShareLauncher.ShareResultListener() {
            @Override
            public void onShareResult(int channel, int code) {
                results.add(channel + ":" + code);
            }
        };
        // An empty JSON answer maps to code 0, error code -6 to code 2 and an intent with no
        // extras to code 1, all on channel 3.
        Intent[] answers = {answer("{}"), new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6), new Intent()};
        for (Intent qqAnswer : answers) {
            Bundle params = new Bundle();
            params.putString("title", "T");
            ShareLauncher.shareToQQ(host, params);
            Intent start = shadowOf(host).getNextStartedActivityForResult().intent;
            QQEntryBaseActivity entry = Robolectric.buildActivity(QQEntryBaseActivity.class, start).setup().get();
            Intent share = shadowOf(entry).getNextStartedActivityForResult().intent;
            // The share params bundle is copied into the intent the entry sends to QQ.
            assertEquals("T", share.getStringExtra("title"));
            shadowOf(entry).receiveResult(share, Activity.RESULT_OK, qqAnswer);
            ShareLauncher.handleShareResult(0x222, Activity.RESULT_OK, shadowOf(entry).getResultIntent(), listener);
        }
        assertEquals("[3:0, 3:2, 3:1]", results.toString());
    }
}
