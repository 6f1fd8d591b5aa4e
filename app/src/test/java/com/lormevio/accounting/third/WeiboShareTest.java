/*
 * Drives WBShareBaseActivity end to end under Robolectric. Each test builds a text share request,
 * starts the entry activity with it, reads the outgoing intent back through
 * TestApps.startedActivities, and, where Weibo answers, feeds that answer back as a new intent.
 * The finished activity's result intent goes through ShareLauncher.handleShareResult into results
 * as "channel:code" strings, so their order follows the order of the shares. The second test
 * leaves the Weibo package uninstalled, which takes the web-share path, where a broadcast brings
 * the sign-in token.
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
import com.lormevio.accounting.util.AppUtils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    /**
     * JUnit builds a new instance for every test method, so this list starts empty in each test.
     */
    private final List<String> results = new ArrayList<>();
    private final ShareLauncher.ShareResultListener listener = new ShareLauncher.ShareResultListener() {
        @Override
        public void onShareResult(int channel, int code) {
            results.add(channel + ":" + code);
        }
    };

    /**
     * The fixed transaction "T1" and text "hello" let sentRequest check that both survived the
     * trip through the intent's bundle.
     */
    private static Intent shareIntent() {
        TextObject text = new TextObject();
        text.text = "hello";
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = "T1";
        request.message = new WeiboMessage();
        request.message.mediaObject = text;
        return WBShareBaseActivity.createIntent(RuntimeEnvironment.getApplication(), request);
    }

    /**
     * The request that went out, rebuilt from the entry activity's intent.
     */
    private static Intent sentRequest() {
        // The most recently started activity is taken, so inside the loop each share checks the
        // request it has just sent.
        List<Intent> sent = TestApps.startedActivities();
        Intent intent = sent.get(sent.size() - 1);
        Bundle bundle = intent.getExtras();
        assertEquals("T1", bundle.getString("_weibo_transaction"));
        // WeiboMessage.toObject reads the media parcelable back under "_weibo_message_media", the
        // key its toBundle wrote.
        assertEquals("hello", ((TextObject) new WeiboMessage().toObject(bundle).mediaObject).text);
        return intent;
    }

    /**
     * The entry activity must already be finishing; its result intent is passed on with request
     * code 0x222 and RESULT_OK, as the caller would receive it.
     */
    private void deliver(ActivityController<WBShareBaseActivity> entry) {
        assertTrue(entry.get().isFinishing());
        ShareLauncher.handleShareResult(0x222, Activity.RESULT_OK, shadowOf(entry.get()).getResultIntent(), listener);
    }

    @Test
    public void shareGoesToTheWeiboAppAndItsAnswersBecomeResults() {
        // With the package present, isWeiboAppInstalled is true, so the request goes to the app
        // itself and not to the web share.
        TestApps.install("com.sina.weibo", 1);
        // Each answered code passes through unchanged behind channel 2, giving 2:0, 2:1 and 2:2 in
        // the expected list.
        for (int code : new int[]{0, 1, 2}) {
            ActivityController<WBShareBaseActivity> entry = Robolectric.buildActivity(WBShareBaseActivity.class,
                    shareIntent()).setup();
            assertEquals("com.sina.weibo", sentRequest().getPackage());
            // The extras use the keys that BaseResponse reads, and handleWeiboResponse accepts the
            // intent only because the errcode extra is present.
            entry.newIntent(new Intent().putExtra("_weibo_resp_errcode", code).putExtra("_weibo_resp_errstr", "msg"));
            deliver(entry);
        }
        // Coming back from Weibo without an answer counts as a cancel.
        ActivityController<WBShareBaseActivity> entry = Robolectric.buildActivity(WBShareBaseActivity.class,
                shareIntent()).setup();
        // Leaving and resuming without newIntent means no answer ever arrives; the fourth entry,
        // 2:1, is the same code that an explicit answer of 1 produces.
        entry.pause().stop().restart().start().resume();
        deliver(entry);
        assertEquals("[2:0, 2:1, 2:2, 2:1]", results.toString());
    }

    @Test
    public void withoutTheAppTheWebShareSavesTheTokenOfItsSignInForTheNextShare() {
        // No Weibo package is installed, so the web-share path runs, and no token has been saved
        // yet, so the request carries none.
        Robolectric.buildActivity(WBShareBaseActivity.class, shareIntent()).setup();
        assertNull(sentRequest().getStringExtra("access_token"));
        // The web share's sign-in answers with a new token.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.sina.weibo.sdk.action.ACTION_WEB_AUTH_ANSWER")
                .putExtra("access_token", "W2").putExtra("expires_in", "3600"));
        // Running the main looper delivers the broadcast to the receiver the web share registered;
        // without it the preference would still be unset.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("W2", AppUtils.getPreference(RuntimeEnvironment.getApplication(), "SINA_WEIBO_ACCESS_TOKEN"));

        // The second share reads the saved token and sends it with its request.
        Robolectric.buildActivity(WBShareBaseActivity.class, shareIntent()).setup();
        assertEquals("W2", sentRequest().getStringExtra("access_token"));
    }

    @Test
    public void anIntentWithoutARequestFinishesWithoutAResult() {
        // Built without an intent, the activity has no request; it must finish with no result
        // intent, so nothing reaches handleShareResult.
        WBShareBaseActivity entry = Robolectric.buildActivity(WBShareBaseActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getResultIntent());
    }
}
