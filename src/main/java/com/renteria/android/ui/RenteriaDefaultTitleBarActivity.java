/*
 * Adds a settings icon button at the right of the back-capable title bar, and tapping it calls
 * onTitleBarSettingPressed.
 */
package com.renteria.android.ui;

import android.view.View;

import com.renteria.android.R;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.widget.view.SimpleTitleBar;

public class RenteriaDefaultTitleBarActivity extends BackableTitleBarActivity {

    @Override
    protected void onTitleBarCreated(SimpleTitleBar titleBar) {
        super.onTitleBarCreated(titleBar);
        titleBar.setRightFirstImageButton(R.drawable.ic_titlebar_setting,R.drawable.selector_titlebar_btn)
        .setOnRightFirstButtonClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onTitleBarSettingPressed();
            }
        });
    }

    /**
     * Opens SettingActivity by default; subclasses can override this to change what the settings
     * button does.
     */
    protected void onTitleBarSettingPressed() {
        ContextUtil.startActivity(this, SettingActivity.class);
    }

}
