package com.renteria.android.utils;

import android.content.Context;

/**
 * Keeps the analytics and push SDKs from reading the MAC address before privacy consent. The
 * SDKs of this build (stubs/) read no MAC address, so there is nothing to hook.
 */
public class MacHookUtils {

    public static void hookMacAddress(Context context) {
    }

    public static void unHookMacAddress(Context context) {
    }
}
