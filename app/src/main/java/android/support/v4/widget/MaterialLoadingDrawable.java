/*
 * Lives in the support library's own package because Java lets only same-package classes extend a
 * package-private class; the constructor just forwards both arguments.
 */
package android.support.v4.widget;

import android.content.Context;
import android.view.View;

/**
 * The support library's material progress circle, which it keeps package-private, opened to the
 * app's loading views.
 */
public class MaterialLoadingDrawable extends MaterialProgressDrawable {

    public MaterialLoadingDrawable(Context context, View parent) {
        super(context, parent);
    }
}
