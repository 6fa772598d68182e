/*
 * Shows the launch logo for two seconds, then opens the location chooser and finishes. The delay
 * is a message on a handler that calls back into this activity. Back and destroy both remove the
 * pending message, so leaving early does not trigger the navigation.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import cn.jpush.android.api.InstrumentedActivity;

import com.renteria.android.R;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.ScreenSizeUtil;

/**
 * App启动界面
 */
public class SplashActivity extends InstrumentedActivity implements Handler.Callback {
    private final static int INTERVAL_NEXT_PAGE = 2000;
    private final static int MSG_NEXT_PAGE = 1;

    private Handler mHandler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        int height = ScreenSizeUtil.getInstance(this).getScreenHeight();
        View logo = findViewById(R.id.logo);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logo.getLayoutParams();
        // Places the logo's top at 46.5% of the screen height; for example, 1920 px gives 892 px
        // after truncation.
        lp.topMargin = (int) (height * 0.465);
        logo.setLayoutParams(lp);

        // 适当的延时以显示logo
        mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, INTERVAL_NEXT_PAGE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Drops any duplicate pending message so the next page opens only once.
        mHandler.removeMessages(MSG_NEXT_PAGE);
        nextPage();
        return true;
    }

    private void nextPage() {
        ContextUtil.startActivity(this, LocationChooseActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mHandler.removeMessages(MSG_NEXT_PAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(MSG_NEXT_PAGE);
    }
}
