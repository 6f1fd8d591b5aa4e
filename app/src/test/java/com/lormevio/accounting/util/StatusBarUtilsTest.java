/*
 * Checks StatusBarUtils against the Robolectric application context. Tests change
 * Build.VERSION.SDK_INT by reflection, and tearDown resets both that value and StatusBarUtils'
 * cached state so nothing leaks between tests. Covered are the status bar height, the
 * translucent-status decision with its caching and preference, and setDarkMode's handling of the
 * light-status-bar flag.
 */
package com.lormevio.accounting.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatusBarUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once when the instance is built, before any test changes it, so tearDown can restore
     * it.
     */
    private final int realSdk = Build.VERSION.SDK_INT;

    @After
    public void tearDown() {
        StatusBarUtils.resetState();
        sdk(realSdk);
    }

    private static void sdk(int level) {
        // SDK_INT is a static final field; ReflectionHelpers writes it anyway, and code that reads
        // the field afterwards sees the new level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    @Test
    public void statusBarHeightIsTheFrameworkDimen() {
        // The expected value comes straight from the framework's own "status_bar_height" dimen.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(StatusBarUtils.getStatusBarHeight(context) > 0);
        assertEquals(context.getResources().getDimensionPixelSize(id), StatusBarUtils.getStatusBarHeight(context));
    }

    @Test
    public void translucentDecisionFollowsApiLevelVendorAndPreference() {
        // At Robolectric's default SDK level the decision is true.
        assertTrue(StatusBarUtils.isTranslucentStatusEnabled(context));
        // cached: a lower level no longer matters until reset
        sdk(18);
        assertTrue(StatusBarUtils.isTranslucentStatusEnabled(context));
        StatusBarUtils.resetState();
        // Only after a reset is level 18 seen, and then the answer is false.
        assertFalse(StatusBarUtils.isTranslucentStatusEnabled(context));

        StatusBarUtils.resetState();
        sdk(21);
        // At level 21 with no preference stored the answer is false.
        assertFalse(StatusBarUtils.isTranslucentStatusEnabled(context));
        // between 19 and 22 the preference is read on every call
        AppUtils.putSpString(context, "SP_FORCE_USE_TRANS_STATUS1", "true");
        assertTrue(StatusBarUtils.isTranslucentStatusEnabled(context));
        // Storing "false" turns it off again at once.
        AppUtils.putSpString(context, "SP_FORCE_USE_TRANS_STATUS1", "false");
        assertFalse(StatusBarUtils.isTranslucentStatusEnabled(context));
        ShadowBuild.setManufacturer("Xiaomi");
        // The manufacturer "Xiaomi" turns it on even though the preference still says "false".
        assertTrue(StatusBarUtils.isTranslucentStatusEnabled(context));
    }

    @Test
    public void darkModeSetsAndClearsTheLightStatusBarFlagOnly() {
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        View decor = window.getDecorView();
        // A flag that was already set must still be there afterwards, which shows that only the
        // light-status-bar bit changes.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        assertTrue(StatusBarUtils.setDarkMode(window, true));
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                decor.getSystemUiVisibility());
        // the vendor APIs are missing here and are not tried again
        assertEquals("0", AppUtils.getSpString(context, "isXiaomi"));
        assertEquals("0", AppUtils.getSpString(context, "isMeizu"));
        assertTrue(StatusBarUtils.setDarkMode(window, false));
        // Turning dark mode off clears the light bit and leaves the fullscreen flag in place.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
    }
}
