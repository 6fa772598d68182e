package com.renteria.android.utils;

import android.text.TextUtils;

import com.renteria.android.App;

/**
 * Helper for rest time of last modification from each constant source;
 */
public class TimestampManager {

    // SharedPreferences constants
    private static final String PREF_NAME = "pref_timestamp";
    private static final int VERSION = 1;

    /**
     * To update last time we modify the resource.
     *
     * @param timestamp a UNIX timestamp to update;
     * @param src   the resource of this time;
     */
    public static void updateTimestamp(String src, String timestamp) {
        // Empty timestamps are ignored so the previous value is kept instead of being cleared.
        if (TextUtils.isEmpty(timestamp))
            return;
        String key = createPrefKey(src);
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, key,timestamp);
    }

    public static String getTimestamp(String src) {
        String key = createPrefKey(src);
        return PreferenceUtil.getString(App.getInstance(), PREF_NAME, key);
    }

    private static String createPrefKey (String src) {
        // The key includes the current locale and VERSION, so a locale change reads a separate
        // timestamp, and changing VERSION leaves all stored values unread.
        return src + "_" + LocaleManager.INSTANCE.getCurrentLocale() + "_" + VERSION;
    }
}
