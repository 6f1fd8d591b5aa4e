/*
 * A LinearLayout marked as a ViewPager decor view, so a ViewPager keeps it as a fixed decoration
 * child instead of a page. It adds no behaviour, and each constructor passes its arguments to the
 * matching LinearLayout constructor.
 */
package android.support.v4.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@ViewPager.DecorView
public class PagerLinearIndicator extends LinearLayout {

    public PagerLinearIndicator(Context context) {
        super(context);
    }

    public PagerLinearIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three- and four-argument LinearLayout constructors exist only from API levels 11 and 21.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PagerLinearIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PagerLinearIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
