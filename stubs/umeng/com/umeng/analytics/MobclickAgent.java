/*
 * Stand-in for the Umeng analytics SDK (not served by any registry here): a plain replacement
 * that does nothing, so the app runs without the analytics service.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
