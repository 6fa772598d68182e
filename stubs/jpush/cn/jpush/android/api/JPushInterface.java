/*
 * Stand-in for the JPush push SDK (not served by any registry here): a plain replacement that
 * lets the app run. It gives a registration id, answers alias and tag calls, and delivers opened
 * notifications to the app's receiver; no push server is involved.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    /** The action of the broadcasts that reach the app's push receiver. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** The action of a broadcast for a notification the user opened; its extras are in EXTRA_EXTRA. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_ALIAS_RESULT = "cn.jpush.android.ALIAS_RESULT";
    public static final String EXTRA_TAGS_RESULT = "cn.jpush.android.TAGS_RESULT";

    private static final String PREF_NAME = "jpush_stand_in";
    private static final String PREF_KEY_REGISTRATION_ID = "registration_id";
    private static final String PREF_KEY_STOPPED = "stopped";

    public static class ErrorCode {
        /** The answer to an operation that timed out. */
        public static final int c = 6002;
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences pref = prefs(context);
        String id = pref.getString(PREF_KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString(PREF_KEY_REGISTRATION_ID, id).apply();
        }
        send(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(PREF_KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(PREF_KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(PREF_KEY_STOPPED, false);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString(PREF_KEY_REGISTRATION_ID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushMessage message = new JPushMessage(0, sequence, alias, null);
        send(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_ALIAS_RESULT, message));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushMessage message = new JPushMessage(0, sequence, null, tags);
        send(context, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_TAGS_RESULT, (Serializable) message));
    }

    private static void send(Context context, Intent intent) {
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
