/*
 * Receives the JPush callbacks. Most of them only pass the call to the library base class and log
 * it. When a notification is opened, its extras are parsed into a PushMsgResponse and dispatched
 * to a screen, and anything it cannot use falls back to starting the app from the splash screen.
 * The registration id is saved as the user token. A successful tag or alias operation records its
 * index, taken from the operation sequence, through UserManager.
 */
package com.renteria.android.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.renteria.android.App;
import com.renteria.android.bean.PushMsgResponse;
import com.renteria.android.event.PushMsgEvents;
import com.renteria.android.type.PushMsgType;
import com.renteria.android.ui.HomeActivity;
import com.renteria.android.ui.SplashActivity;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.UserManager;

public class JPushMessageReceiver extends cn.jpush.android.service.JPushMessageReceiver {

    private final String TAG = "JPushMessageReceiver";

    @Override
    public void onMessage(final Context context, final CustomMessage message) {
        super.onMessage(context, message);
        App.debug(TAG, "onMessage " + (message == null ? "NULL" : message.toString()));
    }

    @Override
    public void onNotifyMessageOpened(Context context, final NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        // A null message is ignored completely, so no screen is opened for it.
        if (message == null)
            return;
        App.debug(TAG, "onMessage " + message.toString());
        // Only the extras JSON decides where the tap leads; the rest of the message is only
        // logged.
        processNotificationMessage(context, message.notificationExtras);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        App.debug(TAG, "onNotifyMessageArrived " + (message == null ? "NULL" : message.toString()));
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        super.onNotifyMessageDismiss(context, message);
        App.debug(TAG, "onNotifyMessageDismiss " + (message == null ? "NULL" : message.toString()));
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        // The push registration id becomes the stored user token.
        UserManager.storeUserToken(registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        App.debug(TAG, "onConnected " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage commandMessage) {
        super.onCommandResult(context, commandMessage);
        App.debug(TAG, "onCommandResult " + commandMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        App.debug(TAG, "onMultiActionClicked");
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        App.debug(TAG, "onTagOperatorResult " + (jPushMessage == null ? "NULL" : jPushMessage.toString()));
        // An index is recorded only when the error code equals JPushInterface.ErrorCode.c.
        if (jPushMessage != null && jPushMessage.getErrorCode() == JPushInterface.ErrorCode.c) {
            // The sequence is one above the index, so sequence 1 records index 0, and a sequence
            // of 0 or below is dropped.
            int index = jPushMessage.getSequence() - 1;
            if (index >= 0) {
                UserManager.setJPushTags(index);
            }
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        App.debug(TAG, "onCheckTagOperatorResult "
                + (jPushMessage == null ? "NULL" : jPushMessage.toString()));
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        App.debug(TAG, "onAliasOperatorResult " + (jPushMessage == null ? "NULL" : jPushMessage.toString()));
        // Same sequence-to-index rule as the tag result, but the index is stored as the alias.
        if (jPushMessage != null && jPushMessage.getErrorCode() == JPushInterface.ErrorCode.c) {
            int index = jPushMessage.getSequence() - 1;
            if (index >= 0) {
                UserManager.setJPushAlias(index);
            }
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        App.debug(TAG, "onMobileNumberOperatorResult "
                + (jPushMessage == null ? "NULL" : jPushMessage.toString()));
    }

    /**
     * Null or empty extras, a null parse result and any exception all end in launchApp, so opening
     * a notification always leads to some screen. Extras of "" go straight to launchApp.
     */
    private void processNotificationMessage(Context context, String extras) {
        if (TextUtils.isEmpty(extras)) {
            launchApp(context);
            return;
        }

        try {
            // Parsed with the Gson that PushMsgType supplies, which it uses to build a PushMsgType
            // from the JSON.
            PushMsgResponse msg = PushMsgType.getSpecialGson().fromJson(extras, PushMsgResponse.class);
            if (msg == null) {
                launchApp(context);
                return;
            }

            // The series string goes on as the event value. A null type makes the enum switch
            // throw NullPointerException, and the catch below turns that into launchApp.
            dispatchMsgAction(context, msg.type, msg.series);
        } catch (Exception e) {
            launchApp(context);
        }
    }

    /**
     * Also called from outside this class as the common fallback, with SplashActivity as the
     * screen to launch.
     */
    public static void launchApp(Context context) {
        ContextUtil.launchAppIfNeeded(context, SplashActivity.class);
    }

    /**
     * Only newProduct has its own route; every other type starts the app instead. The event is
     * published as sticky before HomeActivity starts. FLAG_ACTIVITY_NEW_TASK is needed because the
     * context here is not an Activity. CLEAR_TOP brings an existing HomeActivity forward and
     * closes the screens above it.
     */
    public static void dispatchMsgAction(Context context, PushMsgType type, String value) {
        switch (type) {
        case newProduct:
            App.publishStickyEvent(new PushMsgEvents.NewProductEvent(value));
            ContextUtil.startActivity(context, HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            break;
        default:
            launchApp(context);
        }
    }
}
