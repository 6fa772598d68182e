/*
 * Adds a title bar to activities whose layout root is a LinearLayout. Every setContentView
 * overload funnels into the three-argument one, which inserts the bar as the first child at the
 * default title-bar height and then hands the view to the base class. Other root types get no bar,
 * and both getters then return null. Subclasses set up the bar by overriding onTitleBarCreated.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renteria.android.R;
import com.renteria.android.widget.view.SimpleTitleBar;

/**
 * 标题栏不支持添加动作容器的界面
 */
public abstract class SimpleTitleBarActivity extends BaseActivity {
    private SimpleTitleBar mTitleBar;

    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the root's own layout params are dropped and the next
        // overload supplies match-parent in both directions.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view instanceof LinearLayout) {
            mTitleBar = new SimpleTitleBar(this);
            mTitleBar.setTitle(getResources().getString(R.string.app_title));
            // Puts the drawable to the right of the title text.
            mTitleBar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_r, 0);

            LinearLayout contentLayout = (LinearLayout) view;
            mContentView = contentLayout;
            contentLayout.addView(mTitleBar, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.titlebar_default_height)));

            // Runs after the bar is in the view tree but before the content is handed to the
            // window.
            onTitleBarCreated(mTitleBar);
        }
        super.setContentView(view, params);
    }

    public View getContentView() {
        return mContentView;
    }

    public SimpleTitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onTitleBarCreated(SimpleTitleBar titleBar) {

    }

}
