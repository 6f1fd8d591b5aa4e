/*
 * Holds only constants: WX_APP_ID and WECHAT_APP_ID are aliases of APP_ID, so editing APP_ID
 * changes all three, while each of the other keys belongs to one platform.
 */
package com.lormevio.accounting.tinker.app;

/**
 * The ids and keys that WeChat, QQ and Weibo issue to this app; placeholders here until the
 * app's own are filled in. WeChat's id goes by three names.
 */
public class AppKeys {
    public static final String APP_ID = "wx_app_id";
    public static final String WX_APP_ID = APP_ID;
    public static final String WECHAT_APP_ID = APP_ID;
    public static final String APP_SECRET = "wx_app_secret";
    public static final String QQ_APP_ID = "qq_app_id";
    public static final String WEIBO_APP_KEY = "weibo_app_key";
}
