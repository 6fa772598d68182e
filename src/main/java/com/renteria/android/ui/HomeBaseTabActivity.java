/*
 * Shared base for the home screen. It inflates the home layout and puts a camera button in the
 * title bar that logs a behavior trace and opens recognition. It also exposes click handlers for
 * the toolbar buttons, each opening one screen. All five handlers share one guard: after an
 * accepted click, further toolbar clicks are ignored until a delayed message to this activity's
 * handler clears the flag.
 */
package com.renteria.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renteria.android.R;
import com.renteria.android.net.request.Request;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.widget.view.SimpleTitleBar;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HomeBaseTabActivity extends RenteriaDefaultTitleBarActivity implements Handler.Callback {
    /**
     * Lock window in milliseconds; 1 * 1000 gives one second between accepted toolbar clicks.
     */
    private static final int INTERVAL_TIME_RESET_CLICK_EVENT = 1 * 1000;

    private AtomicBoolean mProtectToolbarItemClickEvent;
    private Handler mResetToolbarItemClickEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mProtectToolbarItemClickEvent = new AtomicBoolean(false);
        mResetToolbarItemClickEventHandler = new Handler(this);
    }

    @Override
    protected void onTitleBarCreated(SimpleTitleBar titleBar) {
        super.onTitleBarCreated(titleBar);

        titleBar.setLeftButton(R.drawable.ic_titlebar_camera);
        titleBar.setOnLeftButtonClickListener(view -> openCameraRecognitionActivity());
    }

    private void openCameraRecognitionActivity() {
        Request.traceBehavior(this, "clickCameraIcon");

        ContextUtil.startActivity(this, RecognitionActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void onCompareBtnClick(View v) {
        if (!checkToolbarItemClickable()) return;
        ContextUtil.startActivity(this, CompareActivity.class);
    }

    public void onPicBtnClick(View v) {
        if (!checkToolbarItemClickable()) return;
        ContextUtil.startActivity(this, InspirationActivity.class);
    }

    public void onFavouriteBtnClick(View v) {
        if (!checkToolbarItemClickable()) return;
        ContextUtil.startActivity(this, FavouriteActivity.class);
    }

    public void onRenteriaBtnClick(View v) {
        if (!checkToolbarItemClickable()) return;
        ContextUtil.startActivity(this, AboutActivity.class);
    }

    public void onCartBtnClick(View v) {
        if (!checkToolbarItemClickable()) return;
        ContextUtil.startActivity(this, CartListActivity.class);
    }

    /**
     * @return true for clickable, otherwise return false
     */
    private boolean checkToolbarItemClickable() {
        // Only the caller that flips false to true wins. For example, with two taps 300 ms apart,
        // the first opens its screen and schedules the reset, while the second finds the flag
        // already true and returns false.
        boolean enableClick = mProtectToolbarItemClickEvent.compareAndSet(false, true);
        if (enableClick) {
            mResetToolbarItemClickEventHandler.sendEmptyMessageDelayed(0, INTERVAL_TIME_RESET_CLICK_EVENT);
        }
        return enableClick;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs when the delayed empty message arrives and reopens the toolbar to clicks; the
        // message content is not inspected.
        mProtectToolbarItemClickEvent.set(false);
        return true;
    }
}
