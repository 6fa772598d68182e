/*
 * Gives each installation one id: initDuid reads it from preferences, creates and stores a random
 * UUID on the first run, and caches it in a static field for getDuid.
 */
package com.renteria.android.utils;

import android.content.Context;

import java.util.UUID;

/**
 * A stable id of this installation, made once and kept in the preferences.
 */
public class DeviceManager {

    private static final String PREF_NAME = "pref_device";
    private static final String PREF_KEY = "duid";

    private static String sDuid;

    public static void initDuid(Context context) {
        String duid = PreferenceUtil.getString(context, PREF_NAME, PREF_KEY);
        if (duid == null) {
            duid = UUID.randomUUID().toString();
            PreferenceUtil.putString(context, PREF_NAME, PREF_KEY, duid);
        }
        sDuid = duid;
    }

    /**
     * Returns null until initDuid has run in this process.
     */
    public static String getDuid() {
        return sDuid;
    }
}
