/*
 * A deletable product image for comparison screens that swaps in its own delete-button and
 * title-image layouts, adds a subtitle text view, and can tint the delete button.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renteria.android.R;

public class CompareDeletableImageView extends DeletableImageView {

    private TextView mSubTitle;

    public CompareDeletableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CompareDeletableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompareDeletableImageView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Runs after DeletableImageView.init, so the layouts inflated there exist before
        // tiv_subtitle is looked up; setSubTitle and getSubTitleView depend on this.
        super.init();
        mSubTitle = findViewById(R.id.tiv_subtitle);
    }


    public void setSubTitle(final String subTitleText) {
        mSubTitle.setText(subTitleText);
    }

    public TextView getSubTitleView() {
        return mSubTitle;
    }

    @Override
    protected int getDeleteBtnLayoutResId() {
        return R.layout.widget_compare_delete_btn;
    }

    @Override
    protected int getTitlableLayoutResId() {
        return R.layout.widget_compare_titlable_image;
    }

    public void setBtnTint(int color) {
        // Applies the color as a filter on the delete button's image.
        getDeleteBtn().setColorFilter(color);
    }
}
