/*
 * Sets a view's background with setBackground from API 16 and with the deprecated
 * setBackgroundDrawable on older versions.
 */
package com.renteria.android.widget;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewCompatUtils {

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
