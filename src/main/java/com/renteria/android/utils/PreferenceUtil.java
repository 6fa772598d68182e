/*
 * Thin wrappers over private SharedPreferences files, opened by name on each call. The writes use
 * apply, so a change is visible to the next read at once but is written to disk asynchronously,
 * and a write failure is never reported to the caller.
 */
package com.renteria.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name; a missing string is null and a missing boolean is false.
 */
public class PreferenceUtil {

    private static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String name, String key, String value) {
        getPreferences(context, name).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String name, String key) {
        // The null default lets callers tell a missing key apart from a stored value.
        return getPreferences(context, name).getString(key, null);
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        getPreferences(context, name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String name, String key) {
        return getPreferences(context, name).getBoolean(key, false);
    }

    public static void remove(Context context, String name, String key) {
        getPreferences(context, name).edit().remove(key).apply();
    }
}
