/*
 * The title bar widget: it inflates its layout into this FrameLayout and keeps the left button,
 * the right button and the title view. The icon setters make their button visible and return this
 * so that calls can be chained. Click listeners are kept separate from the icons and can be set in
 * any order.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renteria.android.R;

/**
 * The title bar of the screens: a left button, the title and a right button. The buttons show
 * only once an icon is set.
 */
public class SimpleTitleBar extends FrameLayout {

    private final ImageButton mLeftButton;
    private final ImageButton mRightFirstButton;
    private final TextView mTitleView;

    public SimpleTitleBar(Context context) {
        super(context);
        // inflate adds the layout as children of this view, so the findViewById calls below must
        // come after it.
        inflate(context, R.layout.widget_simple_titlebar, this);
        mLeftButton = findViewById(R.id.titlebar_left_btn);
        mRightFirstButton = findViewById(R.id.titlebar_right_btn);
        mTitleView = findViewById(R.id.titlebar_title);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * Setting an icon is what makes the left button visible.
     */
    public SimpleTitleBar setLeftButton(int drawableRes) {
        mLeftButton.setImageResource(drawableRes);
        mLeftButton.setVisibility(VISIBLE);
        return this;
    }

    public SimpleTitleBar setOnLeftButtonClickListener(View.OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
        return this;
    }

    public SimpleTitleBar setRightFirstImageButton(int iconRes, int backgroundRes) {
        mRightFirstButton.setImageResource(iconRes);
        // The background resource replaces whatever background the layout gave the button.
        mRightFirstButton.setBackgroundResource(backgroundRes);
        mRightFirstButton.setVisibility(VISIBLE);
        return this;
    }

    public SimpleTitleBar setOnRightFirstButtonClickListener(View.OnClickListener listener) {
        mRightFirstButton.setOnClickListener(listener);
        return this;
    }
}
