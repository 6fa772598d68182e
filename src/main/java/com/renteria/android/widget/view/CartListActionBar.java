/*
 * Adds a next-step button to the favourite action bar, hidden while edit mode is on, and reports
 * its clicks through an extended listener that also receives the parent's edit, clear and complete
 * events.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renteria.android.R;

public class CartListActionBar extends FavouriteActionBar {

    private OnCartListActionBtnClickListener mListener;
    private View mNextStepBtn;

    public interface OnCartListActionBtnClickListener extends OnFavouriteActionBtnClickListener {
        void onNextStepBtnClick();
    }


    public CartListActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CartListActionBar(Context context) {
        super(context);
    }

    @Override
    protected void afterViewCreated() {
        super.afterViewCreated();
        mNextStepBtn = findViewById(R.id.btn_action_next_step);
        mNextStepBtn.setOnClickListener(this);
    }

    @Override
    protected void updateEditModeState() {
        super.updateEditModeState();
        mNextStepBtn.setVisibility(isEditMode() ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // mListener is set only by setOnCartListActionBtnClickListener; while it is null every
        // click is dropped, including the parent's buttons, so their edit-mode changes do not
        // happen.
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_action_next_step) {
            mListener.onNextStepBtnClick();
        } else {
            // Direct pass to parent click action listener.
            super.onClick(v);
        }
    }

    @Deprecated
    @Override
    public void setOnFavouriteActionBtnClickListener(OnFavouriteActionBtnClickListener listener) {
        super.setOnFavouriteActionBtnClickListener(listener);
    }

    public void setOnCartListActionBtnClickListener(OnCartListActionBtnClickListener listener) {
        // Registering with the parent as well lets super.onClick dispatch edit, clear and complete
        // to the same listener.
        super.setOnFavouriteActionBtnClickListener(listener);
        mListener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_cart_list_actionbar;
    }
}
