/*
 * Wraps android.util.Log under one tag; debug and warn pass the message through String.format, so
 * a literal percent sign in a message must be written as %%.
 */
package com.lormevio.accounting.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {

    private static final String TAG = "JZ";

    public void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public void warn(String format, Object... args) {
        Log.w(TAG, String.format(format, args));
    }

    public void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
