/*
 * Stand-in for the JPush push SDK (not served by any registry here): a plain replacement that
 * lets the app run. It gives a registration id, answers alias and tag calls, and delivers opened
 * notifications to the app's receiver; no push server is involved.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Turns the stand-in's broadcasts into the callbacks below. An opened notification reaches
 * onNotifyMessageOpened only while push is not stopped.
 */
public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            if (!JPushInterface.isPushStopped(context)) {
                onNotifyMessageOpened(context, new NotificationMessage(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
            }
        } else if (intent.hasExtra(JPushInterface.EXTRA_REGISTRATION_ID)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (intent.hasExtra(JPushInterface.EXTRA_ALIAS_RESULT)) {
            onAliasOperatorResult(context, (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_ALIAS_RESULT));
        } else if (intent.hasExtra(JPushInterface.EXTRA_TAGS_RESULT)) {
            onTagOperatorResult(context, (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_TAGS_RESULT));
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }
}
