/*
 * Android creates this Application before any activity or service, and onCreate stores it in a
 * static field so that code without a Context can reach it.
 */
package com.lormevio.accounting.jz;

import android.app.Application;
import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

/**
 * The application: holds the app context and the HTTP client that the whole app shares.
 */
public class JZApp extends Application {

    private static Context appContext;
    private static final OkHttpClient httpClient = new OkHttpClient();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }
}
