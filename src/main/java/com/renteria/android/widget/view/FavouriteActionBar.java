/*
 * A horizontal action bar with an edit button for normal mode and clear and complete buttons for
 * edit mode; clicks switch the mode and then notify a listener. Subclasses change the layout and
 * add buttons through getLayoutRes, afterViewCreated and updateEditModeState, which the
 * constructor calls in that order.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.renteria.android.R;

public class FavouriteActionBar extends LinearLayout implements View.OnClickListener {

    private boolean mIsEditMode = false;
    private View mEditBtn;
    private View mClearBtn;
    private View mCompleteBtn;
    private OnFavouriteActionBtnClickListener mListener;

    public interface OnFavouriteActionBtnClickListener {
        void onEditBtnClick();

        void onClearBtnClick();

        void onCompleteBtnClick();
    }


    public FavouriteActionBar(Context context, AttributeSet attrs) {
        // These overridable methods run before a subclass's own constructor body, so overrides
        // must not depend on state the subclass sets later.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, getLayoutRes(), this);
        afterViewCreated();
        updateEditModeState();
    }

    public FavouriteActionBar(Context context) {
        this(context, null);
    }

    protected void afterViewCreated() {
        mEditBtn = findViewById(R.id.btn_action_delete);
        mEditBtn.setOnClickListener(this);
        mClearBtn = findViewById(R.id.btn_action_clear);
        mClearBtn.setOnClickListener(this);
        mCompleteBtn = findViewById(R.id.btn_action_complete);
        mCompleteBtn.setOnClickListener(this);
    }

    public void setEditMode(boolean isEditMode) {
        // A repeated call with the same value skips the visibility update.
        if (mIsEditMode == isEditMode) {
            return;
        }
        mIsEditMode = isEditMode;
        updateEditModeState();
    }

    protected void updateEditModeState() {
        // Normal mode shows only the edit button; edit mode hides it and shows clear and complete.
        mEditBtn.setVisibility(mIsEditMode ? GONE : VISIBLE);
        mClearBtn.setVisibility(mIsEditMode ? VISIBLE : GONE);
        mCompleteBtn.setVisibility(mIsEditMode ? VISIBLE : GONE);
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setOnFavouriteActionBtnClickListener(OnFavouriteActionBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener the buttons do nothing, and the mode does not change either.
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_action_delete:
                // The mode switches before the listener is called, so the listener sees the new
                // isEditMode value.
                setEditMode(true);
                mListener.onEditBtnClick();
                break;
            case R.id.btn_action_clear:
                setEditMode(false);
                mListener.onClearBtnClick();
                break;
            case R.id.btn_action_complete:
                setEditMode(false);
                mListener.onCompleteBtnClick();
                break;
        }
    }

    protected int getLayoutRes() {
        return R.layout.widget_favourite_actionbar;
    }
}
