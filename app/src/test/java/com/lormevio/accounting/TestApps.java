/*
 * Robolectric helpers. install registers a fake package with the shadow package manager so the app
 * sees it as installed; startedActivities drains the shadow application's queue of
 * started-activity intents, so a second call returns only the intents started after the first.
 */
package com.lormevio.accounting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Other apps on the test device, and the activities that the app started.
 */
public class TestApps {

    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Takes every activity intent started since the last call, oldest first (the shadow hands them
     * out newest first).
     */
    public static List<Intent> startedActivities() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        List<Intent> intents = new ArrayList<>();
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            // Inserting each intent at index 0 reverses the order: if B was started after A, the
            // loop gets B then A, and the list ends as [A, B].
            intents.add(0, intent);
        }
        return intents;
    }
}
