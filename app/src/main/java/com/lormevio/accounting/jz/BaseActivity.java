/*
 * Shared base for the app's activities: a window-background lookup, and a static WeChat failure
 * notice that any activity can call without subclassing.
 */
package com.lormevio.accounting.jz;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {

    /**
     * The window background that the screen shows; white when the window has none.
     */
    public Drawable getBackgroundDrawable() {
        Drawable background = getWindow().getDecorView().getBackground();
        // A new white ColorDrawable is made on each call when the decor view has no background, so
        // callers never get null.
        return background != null ? background : new ColorDrawable(Color.WHITE);
    }

    /**
     * WeChat did not take a login or share request: tells the user.
     */
    public static void handleWeChatSendFailure(Activity activity) {
        Toast.makeText(activity.getApplicationContext(), "微信请求发送失败！", Toast.LENGTH_SHORT).show();
    }
}
