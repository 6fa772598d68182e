/*
 * Wraps a radio group of sort options and reports the chosen option's id and tag string to a
 * listener. Programmatic changes through reset, rollbackCheckState and setCheckedWithoutCallback
 * detach this view as the group's listener around check(), so they fire no callback.
 * saveCheckState and rollbackCheckState work as a pair to restore an earlier selection, and both
 * do nothing while this view is not visible.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.renteria.android.R;

public class ProductSortGroup extends FrameLayout implements
        RadioGroup.OnCheckedChangeListener {

    private RadioGroup mSortGroup;

    private OnSortChangedListener mSortChangedListener;

    public ProductSortGroup(Context context) {
        this(context, null);
    }

    public ProductSortGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSortGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.widget_product_sort, this);

        mSortGroup = findViewById(R.id.sort_radio_group);
        mSortGroup.setOnCheckedChangeListener(this);
    }

    public void setOnSortChangedListener(OnSortChangedListener listener) {
        this.mSortChangedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each radio button must carry a tag, since its toString() is passed on; nothing is looked
        // up when no listener is set.
        if (mSortChangedListener != null) {
            View checkedRadioButton = group.findViewById(checkedId);
            Object tag = checkedRadioButton.getTag();
            mSortChangedListener.onSortChanged(checkedId, tag.toString());
        }
    }

    /**
     * Stays -1 until saveCheckState runs; checking -1 clears the group's selection.
     */
    private int lastCheckedItemId = -1;

    public void saveCheckState() {
        if (getVisibility() == View.VISIBLE)
            lastCheckedItemId = mSortGroup.getCheckedRadioButtonId();
    }

    public void rollbackCheckState() {
        if (getVisibility() == View.VISIBLE) {
            mSortGroup.setOnCheckedChangeListener(null);
            mSortGroup.check(lastCheckedItemId);
            mSortGroup.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Returns to sort_default silently, unlike a user tap.
     */
    public void reset() {
        mSortGroup.setOnCheckedChangeListener(null);
        mSortGroup.check(R.id.sort_default);
        mSortGroup.setOnCheckedChangeListener(this);
    }

    public void setCheckedWithoutCallback(int checkedId) {
        mSortGroup.setOnCheckedChangeListener(null);
        mSortGroup.check(checkedId);
        mSortGroup.setOnCheckedChangeListener(this);
    }

    public static interface OnSortChangedListener {
        void onSortChanged(int id, String tag);
    }
}
