package com.renteria.android.utils;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.renteria.android.App;
import com.renteria.android.R;

/**
 * "Press back twice to exit": the first BACK is consumed with a toast, a second one within
 * {@link #EXIT_INTERVAL} ms is not.
 */
public class KeyBackExitActionDetector {

    private static final long EXIT_INTERVAL = 2000;

    private long mLastBackTime;

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastBackTime > 0 && now - mLastBackTime <= EXIT_INTERVAL) {
            mLastBackTime = 0;
            return false;
        }
        mLastBackTime = now;
        App.showShortToast(R.string.info_press_back_again_to_exit);
        return true;
    }
}
