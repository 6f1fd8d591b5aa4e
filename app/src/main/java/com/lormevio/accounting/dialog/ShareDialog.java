/*
 * Shows a dialog of four share targets (WeChat chat, WeChat Moments, Weibo and QQ) and, on a tap,
 * builds that platform's message and hands it off. onClick maps each button to a numeric target
 * code, and shareTo picks the message builder and launch path for that code. The dialog shares
 * either the app's promotional page or, when built with an image path, that local image. The host
 * Activity or Fragment is stored by showFromActivity or showFromFragment and cleared in dismiss;
 * show() itself refuses to run, so one of those two must open the dialog.
 */
package com.lormevio.accounting.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.StatUtils;
import com.lormevio.accounting.third.ShareLauncher;
import com.lormevio.accounting.tinker.app.AppKeys;
import com.lormevio.accounting.jz.JZApp;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    private String imagePath;

    /**
     * Set only by the image-path constructor. It switches every builder from promotional web
     * content to image content.
     */
    private boolean shareImage = false;

    /**
     * Checked first when launching a share; fragment is used only when this is null.
     */
    private Activity activity;

    private Fragment fragment;

    /**
     * Inflates the share layout and routes all four buttons to onClick.
     */
    public ShareDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.view_share);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_pengyouquan).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
    }

    public ShareDialog(Context context, String imagePath) {
        this(context);
        this.imagePath = imagePath;
        shareImage = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_weixin:
                if (!TextUtils.isEmpty(imagePath)) {
                    //统计表
                    StatUtils.onEvent(context, "日历分享_微信好友", "calendar_share_Weixin");
                }
                shareTo(0);
                break;
            case R.id.share_pengyouquan:
                if (!TextUtils.isEmpty(imagePath)) {
                    //统计表
                    StatUtils.onEvent(context, "日历分享_朋友圈", "calendar_share_weixin_cycle");
                }

                shareTo(1);
                break;
            case R.id.share_qq:
                if (!TextUtils.isEmpty(imagePath)) {
                    //统计表
                    StatUtils.onEvent(context, "日历分享_QQ", "calendar_share_QQ");
                }

                shareTo(3);
                break;
            case R.id.share_weibo:
                if (!TextUtils.isEmpty(imagePath)) {
                    //统计表
                    StatUtils.onEvent(context, "日历分享_微博", "calendar_share_weibo");
                }

                shareTo(2);
                break;
        }
    }

    /**
     * 从 Activity 显示分享框
     *
     * @param activity activity
     */
    public void showFromActivity(Activity activity) {
        this.activity = activity;
        super.show();
    }

    public void showFromFragment(Fragment fragment) {
        this.fragment = fragment;
        super.show();
    }

    @Override
    public void dismiss() {
        activity = null;
        fragment = null;
        super.dismiss();
    }

    @Override
    public void show() {
        // Throwing forces callers through showFromActivity or showFromFragment, which record the
        // host that the share launchers need before calling super.show().
        throw new RuntimeException("call Show(Activity)");
    }


    /**
     * 0 ： 微信 1：朋友圈 2：微博 3：QQ
     */
    private void shareTo(int type) {
        // Launches through the Activity when one was recorded, otherwise through the Fragment. The
        // flag passed to shareToWeChat is type == 1, so it is false for code 0 and true for code
        // 1, selecting chat or Moments.
        switch (type) {
            case 0:
                if (activity != null) {
                    // In image mode, code 0 bypasses the SDK message and sends the file through an
                    // Android share intent instead, for either host.
                    if (shareImage) {
                        shareImageToWeixin(imagePath, false);
                    } else {
                        ShareLauncher.shareToWeChat(activity, buildWeixinMessage(), type == 1);
                    }
                } else {
                    if (shareImage) {
                        shareImageToWeixin(imagePath, false);
                    } else {
                        ShareLauncher.shareToWeChat(fragment, buildWeixinMessage(), type == 1);
                    }
                }
                break;
            case 1:
                // Code 1 always uses the SDK message, so in image mode Moments receives a
                // WXImageObject carrying the file path.
                if (activity != null) {
                    ShareLauncher.shareToWeChat(activity, buildWeixinMessage(), type == 1);
                } else {
                    ShareLauncher.shareToWeChat(fragment, buildWeixinMessage(), type == 1);
                }
                break;
            case 2:
                if (activity != null) {
                    ShareLauncher.shareToWeibo(activity, buildWeiboRequest());
                } else {
                    ShareLauncher.shareToWeibo(fragment, buildWeiboRequest());
                }
                break;
            case 3:
                if (activity != null) {
                    ShareLauncher.shareToQQ(activity, buildQqParams());
                } else {
                    ShareLauncher.shareToQQ(fragment, buildQqParams());
                }
                break;
            default:
                break;
        }
    }

    private void shareImageToWeixin(final String filePath, final boolean timeline) {

        // Shows a toast if WeChat is missing. Otherwise it sends an ACTION_SEND intent with a file
        // URI, aimed at WeChat's image screen (or its Moments screen when timeline is true) and
        // wrapped in a chooser; shareTo only ever passes false.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppKeys.WECHAT_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            Uri imageUri = Uri.fromFile(new File(filePath));
            Intent shareIntent = new Intent();
            ComponentName comp;
            if (timeline) {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            } else {
                comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            }
            shareIntent.setComponent(comp);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/jpeg");
            Intent intent = Intent.createChooser(shareIntent, "分享图片");
            // Started from the dialog's own context, not from the recorded host.
            context.startActivity(intent);
        }
    }

    private Bundle buildQqParams() {
        // Request type 5 sends only the local image. Type 1 sends a link card with a title,
        // summary, the fixed page address and a logo image address taken from resources. The app
        // name is added in both cases.
        final Bundle params = new Bundle();
        if (shareImage) {
            params.putString("imageLocalUrl", imagePath);
            // 5：纯图片分享
            params.putInt("req_type", 5);
        } else {
            params.putString("title", getShareTitle());
            params.putString("summary", "财务管理第一步，从记录消费生活开始");
            params.putString("targetUrl", "http://app.example/note/d/");
            params.putString("imageUrl", getContext().getResources().getString(R.string.share_logo));
            // 1：图文分享
            params.putInt("req_type", 1);
        }

        params.putString("appName", getContext().getResources().getString(R.string.app_name));

        return params;
    }


    String getShareTitle() {
        return getContext().getResources().getString(R.string.app_name) + ",一种快速实现财务自由的方式~";
    }

    /**
     * 构造微信分享的内容
     */
    private WXMediaMessage buildWeixinMessage() {

        // Image mode carries only the file path. Web mode wraps the fixed page address with a
        // title, a description and a PNG thumbnail of the share logo.
        WXMediaMessage msg;
        if (shareImage) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(imagePath);

            msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = "http://app.example/note/d/";

            msg = new WXMediaMessage(webpageObject);
            msg.title = getShareTitle();
            msg.description = "财务管理第一步，从记录消费生活开始";

            // The decoded logo is recycled inside bitmapToBytes once it has been encoded.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_share_logo);

            // 设置缩略图
            msg.thumbData = bitmapToBytes(bitmap, true);
        }

        return msg;
    }


    private BaseRequest buildWeiboRequest() {
        BaseRequest request = null;

        IWeiboShareAPI weiboShareApi = WeiboShareSDK.createWeiboAPI(JZApp.getAppContext(), AppKeys.WEIBO_APP_KEY);
        // Registration runs on every call, before the client's support level is read.
        weiboShareApi.registerApp();  // 将应用注册到微博客户端
        // Weibo clients reporting support level 10351 or above get a multi-message request; older
        // clients get a single-message request carrying one media object.
        if (weiboShareApi.getWeiboAppSupportAPI() >= 10351) {

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            ImageObject imageObject = new ImageObject();

            if (shareImage) {

                //6.0及以上用bitmap分享图片，否则用路径分享
                if (AppUtils.shouldShareBitmap(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                    if (bitmap.getByteCount() > 10 * 1024 * 1024) {
                        // Byte count grows with area, so dividing both sides by the square root of
                        // the excess brings the size down to about 10 MiB. Example: a 4000×3000
                        // ARGB_8888 image is 48,000,000 bytes, 4.58 times 10,485,760; a factor of
                        // about 2.14 gives 1869×1402, which is 10,481,352 bytes.
                        double factor = Math.sqrt(1.0 * bitmap.getByteCount() / (10 * 1024 * 1024)); //超过的倍数

                        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / factor), (int) (bitmap.getHeight() / factor), true);
                    }
                    imageObject.setImageObject(bitmap);
                } else {
                    //设置文件路径分享
                    imageObject.imagePath = imagePath;
                }

            } else {
                TextObject textObject = new TextObject();
                // The text joins the app name, the slogan and the page address into one line,
                // using the host's resources.
                textObject.text = (activity != null ? activity.getResources() : fragment.getResources()).getString(R.string.app_name) + "——"
                        + "财务管理第一步，从记录消费生活开始" + "！"
                        + " http://app.example/note/d/";
                weiboMessage.textObject = textObject;

                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.bg_weibo_share);
                imageObject.setImageObject(bitmap);
                bitmap.recycle();
            }
            weiboMessage.imageObject = imageObject;
            SendMultiMessageToWeiboRequest multiRequest = new SendMultiMessageToWeiboRequest();
            multiRequest.multiMessage = weiboMessage;
            // A random UUID with its dashes removed, 32 hex characters, serves as the transaction
            // id.
            multiRequest.transaction = UUID.randomUUID().toString().replace("-", "");
            request = multiRequest;
        } else {
            if (shareImage) {
                ImageObject imageObject = new ImageObject();
                imageObject.imagePath = imagePath;
                imageObject.description = getContext().getResources().getString(R.string.app_name);

                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = imageObject;

                SendMessageToWeiboRequest requestShare = new SendMessageToWeiboRequest();
                // Older clients get the current time in milliseconds as the transaction id.
                requestShare.transaction = String.valueOf(System.currentTimeMillis());
                requestShare.message = weiboMessage;
                request = requestShare;

            } else {
                // 1. 初始化微博的分享消息
                WebpageObject webpageObject = new WebpageObject();
                // generateGUID gives the web object its own identifier, separate from the
                // transaction id.
                webpageObject.identify = Utility.generateGUID();
                webpageObject.title = (activity != null ? activity.getResources() : fragment.getResources()).getString(R.string.app_name) + "——"
                        + "财务管理第一步，从记录消费生活开始" + "！";
                webpageObject.actionUrl = "http://app.example/note/d/";
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_share_logo);

                webpageObject.setThumbImage(bitmap);

                webpageObject.description = getContext().getResources().getString(R.string.app_name);

                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = webpageObject;

                webpageObject.defaultText = getShareTitle();

                SendMessageToWeiboRequest requestShare = new SendMessageToWeiboRequest();
                requestShare.transaction = String.valueOf(System.currentTimeMillis());
                requestShare.message = weiboMessage;
                request = requestShare;
            }
        }

        return request;
    }

    /**
     * Encodes the bitmap as PNG; the quality value 100 does not matter because PNG is lossless.
     * The bytes are already in the stream by then, so the optional recycle before toByteArray does
     * not change the result.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (recycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only prints a stack trace.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
