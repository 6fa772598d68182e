/*
 * Stores and restores raw JSON answers in one preferences file, keyed by the request key joined to
 * the current content locale.
 */
package com.renteria.android.utils;

import com.renteria.android.App;

/**
 * Cached answers by request key, per content locale like {@link TimestampManager}'s keys.
 */
public class RequestDataCacheManager {

    private static final String PREF_NAME = "pref_request_cache";

    public static String restoreData(String cacheKey) {
        return PreferenceUtil.getString(App.getInstance(), PREF_NAME, createPrefKey(cacheKey));
    }

    public static void storeCacheData(String cacheKey, String json) {
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, createPrefKey(cacheKey), json);
    }

    private static String createPrefKey(String cacheKey) {
        // The locale's string form is added after an underscore, so switching the content language
        // reads and writes a separate cache entry for the same request.
        return cacheKey + "_" + LocaleManager.INSTANCE.getCurrentLocale();
    }
}
