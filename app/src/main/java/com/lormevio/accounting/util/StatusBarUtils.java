/*
 * Controls status-bar appearance: reads the system status-bar height, decides whether a
 * translucent (immersive) status bar is used, and switches status-bar text and icons between dark
 * and light. The translucency decision is cached in the static translucentState, which resetState
 * clears. Dark mode is tried through Xiaomi and Meizu window extensions reached by reflection and
 * then through the Android 6.0 light-status-bar flag; each vendor attempt records success or
 * failure in shared preferences so later calls skip vendors that failed.
 */
package com.lormevio.accounting.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lormevio.accounting.jz.JZApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils{

    /**
     * Looks up the framework's status_bar_height dimension by name; returns 0 when no such
     * resource is found.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    //强制使用沉浸式状态栏
    private static final String FORCE_TRANS_STATUS_KEY = "SP_FORCE_USE_TRANS_STATUS1";
    //如果需要开启沉浸式，0：未设置，1：必定开启沉浸式，-1：必定不开启沉浸式
    private static int translucentState = 0;

    /**
     * States -1 and 1 answer at once. State 0 resolves to 1 on API 23 and up, to -1 below KitKat,
     * and to 1 on Xiaomi or Flyme devices in between; any other device in that range reads the
     * preference on each call and leaves the state at 0.
     */
    public static boolean isTranslucentStatusEnabled(Context context) {
        boolean isUseImmersion = false;
        switch (translucentState) {
            case -1:
                isUseImmersion = false;
                break;
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    translucentState = 1;
                    isUseImmersion = true;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    translucentState = -1;
                    isUseImmersion = false;
                } else {
                    if(isXiaomiDevice() || isFlymeDevice()){
                        translucentState = 1;
                        isUseImmersion = true;
                    } else {
                        String useStatus = AppUtils.getSpString(context, FORCE_TRANS_STATUS_KEY);
                        // Only the exact string true enables it; a missing preference means off.
                        isUseImmersion = "true".equals(useStatus);
                    }
                }
                break;
            case 1:
                isUseImmersion = true;
                break;
        }
        return isUseImmersion;
    }

    /**
     * The next isTranslucentStatusEnabled call re-evaluates from scratch.
     */
    public static void resetState() {
        translucentState = 0;
    }

    public static boolean isXiaomiDevice() {
        return !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("xiaomi");
    }

    public static boolean isFlymeDevice() {
        return getSystemProperty("ro.build.display.id", "").toLowerCase().contains("flyme");
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection; any failure, including
     * the class being absent, yields defaultValue.
     */
    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            defaultValue = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 设置状态栏深色浅色切换
     *
     * @param darkmode 是否把状态栏字体及图标颜色设置为深色
     */
    public static boolean setDarkMode(Window window, boolean darkmode) {
        // Tries in order and stops at the first success: where the Xiaomi call works, neither the
        // Meizu fields nor the API 23 flag are touched.
        return setXiaomiDarkMode(window, darkmode) || setMeizuDarkMode(window, darkmode) || setDarkModeM(window, darkmode);
    }

    /**
     * 设置android6.0的状态栏字体颜色及图标
     *
     * @param darkmode 是否设成深色模式
     */
    private static boolean setDarkModeM(Window window, boolean darkmode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (darkmode) {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR draws dark icons, so darkmode true sets it and
                // false clears it.
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
            return true;
        }
        return false;
    }

    /**
     * 设置魅族手机特殊状态栏模式
     */
    private static boolean setMeizuDarkMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        boolean result = false;
        // Tri-state preference: null means not yet tried, 1 means reflection worked before, 0
        // means it failed and the attempt is skipped from then on.
        String isMeizu = AppUtils.getSpStringWithDefault(JZApp.getAppContext(), "isMeizu", null);
        if (isMeizu == null || "1".equals(isMeizu)) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null receiver; meizuFlags is
                // read from this window's own layout params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed params take effect only once written back to the window.
                window.setAttributes(lp);
                result = true;
                if (isMeizu == null) {
                    AppUtils.putSpString(JZApp.getAppContext(), "isMeizu", "1");
                }
            } catch (Exception e) {
                // Any reflection failure stores 0, which disables this path until the preference
                // is cleared.
                AppUtils.putSpString(JZApp.getAppContext(), "isMeizu", "0");
            }
        }
        return result;
    }

    /**
     * 设置小米手机特殊状态栏模式
     */
    private static boolean setXiaomiDarkMode(Window window, boolean darkmode) {
        if (window == null) {
            return false;
        }
        boolean result = false;
        String isXiaomi = AppUtils.getSpStringWithDefault(JZApp.getAppContext(), "isXiaomi", null);
        if (isXiaomi == null || "1".equals(isXiaomi)) {
            try {
                Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(clazz);
                // setExtraFlags takes a value and a mask: passing the flag as both sets it,
                // passing 0 with the flag as mask clears it.
                Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
                if (isXiaomi == null) {
                    AppUtils.putSpString(JZApp.getAppContext(), "isXiaomi", "1");
                }
            } catch (Exception e) {
                // As for Meizu, a failure stores 0 and later calls skip the Xiaomi attempt.
                AppUtils.putSpString(JZApp.getAppContext(), "isXiaomi", "0");
            }
        }
        return result;
    }
}
