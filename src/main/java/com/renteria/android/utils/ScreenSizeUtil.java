/*
 * Reads the screen height and the status bar height in pixels from a context's resources;
 * getInstance builds a new wrapper on every call.
 */
package com.renteria.android.utils;

import android.content.Context;
import android.content.res.Resources;

public class ScreenSizeUtil {

    private final Resources mResources;

    private ScreenSizeUtil(Context context) {
        mResources = context.getResources();
    }

    public static ScreenSizeUtil getInstance(Context context) {
        return new ScreenSizeUtil(context);
    }

    public int getScreenHeight() {
        return mResources.getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight() {
        // The platform dimen is looked up by name, and 0 comes back when no such resource exists.
        int id = mResources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mResources.getDimensionPixelSize(id) : 0;
    }
}
