/*
 * Inspiration screen with a right-side scene drawer. The title bar gets a menu button that toggles
 * the drawer. Two bus events also drive it: a selected scene closes the drawer, and a close-menu
 * request toggles it.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.renteria.android.R;
import com.renteria.android.event.CloseSceneMenuListEvent;
import com.renteria.android.event.SceneSelectedEvent;
import com.renteria.android.widget.view.SimpleTitleBar;

public class InspirationActivity extends BackableTitleBarActivity {

    DrawerLayout mSceneDrawer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspiration);

        mSceneDrawer = findViewById(R.id.scene_drawer);
        // Closing here makes the screen always start with the drawer shut.
        mSceneDrawer.closeDrawer(Gravity.RIGHT);
    }


    @Override
    protected void onTitleBarCreated(SimpleTitleBar titleBar) {
        super.onTitleBarCreated(titleBar);
        titleBar.setRightFirstImageButton(R.drawable.ic_menu_light, R.drawable.selector_titlebar_btn);

        titleBar.setOnRightFirstButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
    }

    public void onEvent(SceneSelectedEvent event) {
        mSceneDrawer.closeDrawer(Gravity.RIGHT);
    }

    /**
     * This toggles rather than closes, so if the drawer is already shut when the event arrives, it
     * opens instead.
     */
    public void onEvent(CloseSceneMenuListEvent event) {
        toggleDrawer();
    }

    private void toggleDrawer() {
        if (mSceneDrawer.isDrawerOpen(Gravity.RIGHT)) {
            mSceneDrawer.closeDrawer(Gravity.RIGHT);
        } else {
            mSceneDrawer.openDrawer(Gravity.RIGHT);
        }
    }
}
