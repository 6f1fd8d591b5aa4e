/*
 * Stateless static helpers. All settings go through one private SharedPreferences file, so the
 * getSp/putSp pair and the Preference pair read and write the same keys. Each of the other helpers
 * wraps one platform class and catches the exceptions that its callers should not see.
 */
package com.lormevio.accounting.util;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.lormevio.accounting.R;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * App-wide helpers: settings, sizes, streams, resources, network state and notifications.
 */
public class AppUtils {

    /**
     * Name of the single preferences file behind every settings helper; renaming it would hide
     * every saved value.
     */
    private static final String SP_NAME = "jz_settings";

    public static String getSpString(Context context, String key) {
        return getSpStringWithDefault(context, key, null);
    }

    public static String getSpStringWithDefault(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putSpString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // that follows sees the value before it is saved.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String key) {
        return getSpString(context, key);
    }

    public static void setPreference(Context context, String key, String value) {
        putSpString(context, key, value);
    }

    /**
     * Weibo reads a shared image from its path only with storage permission; without it the
     * bitmap itself has to travel.
     */
    public static boolean shouldShareBitmap(Context context) {
        // Any answer other than granted returns true, telling the caller to send the bitmap.
        return context.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                "com.sina.weibo") != PackageManager.PERMISSION_GRANTED;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3 dip
        // at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is skipped and an IOException from close is swallowed, but unchecked exceptions
        // still pass through.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * android.resource://package/type/name of a resource; null when there is no such resource.
     */
    public static Uri getResourceUri(Context context, int resId) {
        try {
            Resources res = context.getResources();
            return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(res.getResourcePackageName(resId))
                    .appendPath(res.getResourceTypeName(resId))
                    .appendPath(res.getResourceEntryName(resId))
                    .build();
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String digest(String text) {
        try {
            // The text is encoded as UTF-8 explicitly, so the digest does not depend on the
            // device's default charset.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // Signum 1 keeps the number non-negative, and %032x pads on the left with zeros,
            // because a digest that starts with zero bytes would otherwise print fewer than 32
            // digits.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The release channel that this build reports to the update server.
     */
    public static String getSource(Context context) {
        return context.getString(R.string.source);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network, when it is not yet connected, or when its type is
        // anything other than Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static Notification buildNotification(Context context, PendingIntent intent, String title, String content) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
    }
}
