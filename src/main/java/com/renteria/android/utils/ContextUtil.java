/*
 * Static helpers that build intents to start activities, services, a URL viewer and this app's
 * settings page from any Context. The three short startActivity overloads pass null extras or zero
 * flags to the full overload. The full overload adds FLAG_ACTIVITY_NEW_TASK whenever the context
 * is not an Activity, and openUrl applies the same rule. launchAppIfNeeded reuses an existing task
 * of the app when there is one and otherwise goes through the full overload with a new task.
 */
package com.renteria.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;

public class ContextUtil {

    public static void startActivity(Context context, Class<? extends Activity> cls) {
        startActivity(context, cls, null, 0);
    }

    public static void startActivity(Context context, Class<? extends Activity> cls, int flags) {
        startActivity(context, cls, null, flags);
    }

    public static void startActivity(Context context, Class<? extends Activity> cls, Bundle extras) {
        startActivity(context, cls, extras, 0);
    }

    /**
     * A context that is not an Activity starts the activity in a new task.
     */
    public static void startActivity(Context context, Class<? extends Activity> cls, Bundle extras, int flags) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android requires a new task when an activity is started from a context that is not an
        // Activity, such as the Application or a Service. For example, flags 0 passed from a
        // Service become FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        // addFlags ORs the flags into the intent, so the caller's flags are kept alongside the
        // added one.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    public static void startService(Context context, Class<? extends Service> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startService(intent);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void goSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Brings the app's task to the front when it has one, else starts cls in a new task.
     */
    public static void launchAppIfNeeded(Context context, Class<? extends Activity> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's own tasks.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks != null && !tasks.isEmpty()) {
            // The first task is brought to the front as it is; cls is not started, even if that
            // task shows a different activity.
            tasks.get(0).moveToFront();
        } else {
            // The flag is passed explicitly because a context that is an Activity would otherwise
            // start cls without a new task.
            startActivity(context, cls, Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
