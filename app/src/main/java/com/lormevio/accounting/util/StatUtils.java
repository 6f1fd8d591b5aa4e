/*
 * Each call writes one info-level log line under this tag: the event id, a space, then the event
 * name.
 */
package com.lormevio.accounting.util;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics. No analytics service is wired in, so each event goes to the log.
 */
public class StatUtils {

    public static final String TAG = "StatUtils";

    public static void onEvent(Context context, String eventName, String eventId) {
        Log.i(TAG, eventId + " " + eventName);
    }
}
