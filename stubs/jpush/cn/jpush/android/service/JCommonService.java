/*
 * Stand-in for the JPush push SDK (not served by any registry here): a plain replacement that
 * lets the app run. It gives a registration id, answers alias and tag calls, and delivers opened
 * notifications to the app's receiver; no push server is involved.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
