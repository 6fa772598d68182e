/*
 * Application entry point that sets up process-wide state and static helpers. onCreate first
 * stores the singleton and a main-thread Handler. Then, only in the process whose name matches
 * LOG_TAG, it initializes the device id, EventBus logging, image loading, the locale and the
 * analytics/push SDKs. initUmengAndPushSdk is gated on privacy consent and records completion in
 * IS_INIT_UMENG_AND_PUSH. The event and toast helpers reach the app through getInstance(), so they
 * need onCreate to have run; the main-thread variants post through mHandler.
 */
package com.renteria.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.renteria.android.event.Event;
import com.renteria.android.ui.fragment.dialog.PrivacyDialogFragment;
import com.renteria.android.utils.DeviceManager;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.utils.MacHookUtils;
import com.renteria.android.utils.UserManager;
import com.umeng.commonsdk.UMConfigure;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class App extends Application {
    public static final boolean DEBUG = false;
    public static final boolean CLOSE_UMENG_DEBUG = false;
    public static final String SECRET = "renteriaAPP";
    public static final String LOG_TAG = "com.renteria.android";
    /**
     * Becomes true only after initUmengAndPushSdk passes the consent check and finishes SDK setup;
     * it stays false while consent is pending.
     */
    public static final AtomicBoolean IS_INIT_UMENG_AND_PUSH = new AtomicBoolean(false);

    private static App sINSTANCE;
    /**
     * Created in onCreate on the main thread, so Runnables posted to it run on the main looper.
     */
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup because helpers and bean static initializers reach
        // resources through getInstance().
        sINSTANCE = this;
        mHandler = new Handler();
        // Secondary processes skip all initialization; a null process name from getProcessName
        // also counts as not main.
        if(isMainProcess(this)){
            DeviceManager.initDuid(this);
            EventBus.getDefault().configureLogSubscriberExceptions(DEBUG);
            ImageLoaderUtil.initConfig(this);

            LocaleManager.INSTANCE.initLocale(LocaleManager.INSTANCE.getInitLocale());
            initUmengAndPushSdk(this);
        }
    }

    public static boolean isMainProcess(Context context) {
        // LOG_TAG holds the package name, which is the default name of the app's main process.
        return LOG_TAG.equals(getProcessName(context));
    }

    /**
     * Finds this process by pid among the running processes; returns null when the list is
     * unavailable or no named entry matches.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if(processInfos == null) {
            return null;
        }

        for(ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if(processInfo.pid == android.os.Process.myPid() && processInfo.processName != null) {
                return processInfo.processName;
            }
        }

        return null;
    }

    public static void initUmengAndPushSdk(Context context){
        // Without confirmed consent, MAC address access is hooked and SDK setup is skipped, so
        // setup happens only on a call made after consent is recorded.
        boolean isPrivacyConfirmed = PrivacyDialogFragment.isPrivacyConfirmed(context);
        if(!isPrivacyConfirmed){
            // 未同意隐私条款前 hook 获取Mac地址的逻辑
            MacHookUtils.hookMacAddress(context);
            return;
        } else {
            // With consent given, any hook installed on an earlier pass is removed before the SDKs
            // start.
            MacHookUtils.unHookMacAddress(context);
        }

        UMConfigure.setEncryptEnabled(true);
        // With CLOSE_UMENG_DEBUG false, SDK logging stays off.
        UMConfigure.setLogEnabled(CLOSE_UMENG_DEBUG);
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
        initSharePlatforms();

        JPushInterface.setDebugMode(DEBUG);
        JPushInterface.init(context);
        // After push init, delivery is paused or resumed to match the user's push setting.
        if (UserManager.isPushOpen()) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
        IS_INIT_UMENG_AND_PUSH.set(true);
    }

    private static void initSharePlatforms(){
    }

    public static App getInstance() {
        return sINSTANCE;
    }

    public static void debug(Object message) {
        debug(null, message);
    }

    public static void debug(String tag, Object message) {
    }

    public static void error(Throwable e, String... extraMessage) {
    }

    public static void publishEvent(Event event) {
        EventBus.getDefault().post(event);
    }

    public static void publishEventOnMainThread(final Event event) {
        // Moves the post onto the main looper, so subscribers that run on the posting thread
        // receive it on the main thread; getInstance() must already be non-null.
        getInstance().mHandler.post(new Runnable() {
            @Override
            public void run() {
                publishEvent(event);
            }
        });
    }

    public static void publishStickyEvent(Event event) {
        // EventBus keeps the sticky event and also delivers it to subscribers that register later.
        EventBus.getDefault().postSticky(event);
    }

    public static void showShortToast(Object msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Object msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showToast(final Object msg, final int duration) {
        // A null message is ignored; any other object produces a toast.
        if (msg == null) {
            return;
        }
        getInstance().mHandler.post(new Runnable() {
            @Override
            public void run() {
                String displayMsg = null;
                // An Integer is treated as a string resource id; if the id is not found,
                // displayMsg stays null and the toast shows the text "null".
                if (msg instanceof Integer) {
                    try {
                        displayMsg = getInstance().getResources().getString((Integer) msg);
                    } catch (Resources.NotFoundException e) {
                    }
                } else {
                    // Any other object is shown through String.valueOf, e.g. 42L becomes "42".
                    displayMsg = String.valueOf(msg);
                }
                Toast.makeText(getInstance(), String.valueOf(displayMsg), duration).show();
            }
        });
    }

}
