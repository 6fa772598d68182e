/*
 * Adds a title-bar back button that calls onTitleBarBackPressed, which defaults to onBackPressed.
 */
package com.renteria.android.ui;

import android.view.View;

import com.renteria.android.R;
import com.renteria.android.widget.view.SimpleTitleBar;

/**
 * 带有返回按钮的TitleBar
 *
 */
public class BackableTitleBarActivity extends SimpleTitleBarActivity {

    @Override
    protected void onTitleBarCreated(SimpleTitleBar titleBar) {
        super.onTitleBarCreated(titleBar);
        titleBar.setLeftButton(R.drawable.ic_titlebar_back)
                .setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBarBackPressed();
            }
        });
    }

    /**
     * Override to change only the title-bar back button's behavior, without touching the system
     * back key.
     */
    protected void onTitleBarBackPressed() {
        onBackPressed();
    }
}
