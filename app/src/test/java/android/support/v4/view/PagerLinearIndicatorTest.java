/*
 * Robolectric test that adding a PagerLinearIndicator to a ViewPager marks its layout params as
 * decor, so the pager places it at an edge instead of treating it as a page.
 */
package android.support.v4.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerLinearIndicatorTest {

    @Test
    public void indicatorIsADecorOfTheViewPagerNotAPage() {
        // setup drives the activity through create, start and resume, giving the views a live
        // context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        PagerLinearIndicator indicator = new PagerLinearIndicator(activity);
        pager.addView(indicator);
        assertTrue(((ViewPager.LayoutParams) indicator.getLayoutParams()).isDecor);
    }
}
