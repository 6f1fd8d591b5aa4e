/*
 * Robolectric tests that press each share button of ShareDialog and check what each click
 * launches. setUp writes a small JPEG into the host activity's cache so that image-mode dialogs
 * have a real file to send. The click helper reads TestApps.startedActivities before and after a
 * click, so the list it returns holds that click's starts. Page mode (no image path) sends the
 * promotion page link to WeChat friends, WeChat timeline, Weibo and QQ and logs nothing under
 * StatUtils.TAG. Image mode sends the file or its bitmap and logs once per click. The last test
 * covers a missing WeChat and a dialog shown without showFromActivity.
 */
package com.lormevio.accounting.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lormevio.accounting.R;
import com.lormevio.accounting.TestApps;
import com.lormevio.accounting.third.QQEntryBaseActivity;
import com.lormevio.accounting.third.WBShareBaseActivity;
import com.lormevio.accounting.util.StatUtils;
import com.lormevio.accounting.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private Activity host;
    private String imagePath;

    @Before
    public void setUp() throws Exception {
        // A fully set-up activity hosts every dialog and supplies the cache directory for the
        // image.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(host.getCacheDir(), "share.jpg");
        FileOutputStream out = new FileOutputStream(image);
        // A 40×30 bitmap compressed as JPEG at quality 90 gives image mode a real file that can be
        // decoded.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        imagePath = image.getPath();
    }

    /**
     * The first call's result is discarded, so the list read after performClick holds only what
     * this click started.
     */
    private List<Intent> click(ShareDialog dialog, int target) {
        TestApps.startedActivities();
        dialog.findViewById(target).performClick();
        return TestApps.startedActivities();
    }

    /**
     * Asserts that the intent opens WBShareBaseActivity, then returns the bundle the Weibo request
     * was written into.
     */
    private static Bundle weiboRequest(Intent intent) {
        assertEquals(WBShareBaseActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra(WBShareBaseActivity.EXTRA_REQUEST);
    }

    @Test
    public void pageModeSendsThePromotionPageToEachTarget() {
        // Installing WeChat at version 1 lets the page shares reach it.
        TestApps.install("com.tencent.mm", 1);
        ShareDialog dialog = new ShareDialog(host);
        dialog.showFromActivity(host);

        // Each WeChat click starts two intents: first WXEntryActivity, then the request addressed
        // to the WeChat package. The scene extra is 1 for the timeline button and 0 for the friend
        // button.
        for (int target : new int[]{R.id.share_weixin, R.id.share_pengyouquan}) {
            List<Intent> sent = click(dialog, target);
            assertEquals(WXEntryActivity.class.getName(), sent.get(0).getComponent().getClassName());
            Intent request = sent.get(1);
            assertEquals("com.tencent.mm", request.getPackage());
            assertEquals("http://app.example/note/d/", request.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertNotNull(request.getByteArrayExtra("_wxobject_thumbdata"));
            assertEquals(target == R.id.share_pengyouquan ? 1 : 0,
                    request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }

        // In page mode Weibo gets the single-message request class, and the request carries a
        // transaction id.
        Intent weibo = click(dialog, R.id.share_weibo).get(0);
        assertEquals("com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest",
                weibo.getStringExtra(WBShareBaseActivity.EXTRA_REQUEST_CLASS));
        assertNotNull(weiboRequest(weibo).getString("_weibo_transaction"));

        // The QQ page share uses req_type 1 with the page URL, the share_logo string as its image
        // URL and the app name.
        Intent qq = click(dialog, R.id.share_qq).get(0);
        assertEquals(QQEntryBaseActivity.class.getName(), qq.getComponent().getClassName());
        Bundle params = qq.getBundleExtra("PARAM_SHARE_CONTENT");
        assertEquals(1, params.getInt("req_type"));
        assertEquals("http://app.example/note/d/", params.getString("targetUrl"));
        assertEquals(host.getString(R.string.share_logo), params.getString("imageUrl"));
        assertEquals(host.getString(R.string.app_name), params.getString("appName"));
        // Page shares record no statistics event.
        assertTrue(ShadowLog.getLogsForTag(StatUtils.TAG).isEmpty());
    }

    @Test
    public void imageModeSendsTheImageToEachTargetAndRecordsTheEvent() {
        // Both WeChat and Weibo are installed, so every image target can be reached.
        TestApps.install("com.tencent.mm", 1);
        TestApps.install("com.sina.weibo", 10351);
        ShareDialog dialog = new ShareDialog(host, imagePath);
        dialog.showFromActivity(host);

        // A friend share of an image goes through a chooser whose wrapped intent opens ShareImgUI
        // with a file Uri as EXTRA_STREAM.
        Intent chooser = click(dialog, R.id.share_weixin).get(0);
        Intent toFriend = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", toFriend.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(imagePath)), toFriend.getParcelableExtra(Intent.EXTRA_STREAM));

        // The timeline share is the second intent started; it names the file path and uses scene
        // 1.
        Intent timeline = click(dialog, R.id.share_pengyouquan).get(1);
        assertEquals(imagePath, timeline.getStringExtra("_wximageobject_imagePath"));
        assertEquals(1, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // Weibo supports multi-messages and can't read the file, so the bitmap itself travels.
        Intent weibo = click(dialog, R.id.share_weibo).get(0);
        assertEquals("com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest",
                weibo.getStringExtra(WBShareBaseActivity.EXTRA_REQUEST_CLASS));
        Bundle request = weiboRequest(weibo);
        // Without the test class loader, the bundle can't unmarshal the Weibo SDK's ImageObject.
        request.setClassLoader(getClass().getClassLoader());
        com.sina.weibo.sdk.api.ImageObject image = request.getParcelable("_weibo_message_image");
        assertNotNull(image.imageData);
        assertNull(image.imagePath);

        // A QQ image share uses req_type 5 and passes the local file path.
        Bundle params = click(dialog, R.id.share_qq).get(0).getBundleExtra("PARAM_SHARE_CONTENT");
        assertEquals(5, params.getInt("req_type"));
        assertEquals(imagePath, params.getString("imageLocalUrl"));

        // Four image clicks leave four log lines under StatUtils.TAG.
        assertEquals(4, ShadowLog.getLogsForTag(StatUtils.TAG).size());
    }

    @Test
    public void weChatMissingGivesItsToastAndPlainShowThrows() {
        // No TestApps.install call here, so WeChat counts as missing; the image click starts
        // nothing and shows the not-installed toast.
        ShareDialog dialog = new ShareDialog(host, imagePath);
        dialog.showFromActivity(host);
        assertTrue(click(dialog, R.id.share_weixin).isEmpty());
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // A page share still opens the entry activity, but WeChat can't take the request.
        ShareDialog pageDialog = new ShareDialog(host);
        pageDialog.showFromActivity(host);
        // The page dialog still starts exactly one intent, the entry activity. The toast that
        // follows is the request-failure text.
        assertEquals(1, click(pageDialog, R.id.share_weixin).size());
        assertEquals("微信请求发送失败！", ShadowToast.getTextOfLatestToast());

        // Plain show() on a page dialog must throw a RuntimeException.
        try {
            new ShareDialog(host).show();
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
