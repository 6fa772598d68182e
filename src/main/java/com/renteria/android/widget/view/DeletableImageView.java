/*
 * Adds a delete button, inflated from an overridable layout, to the product thumbnail and exposes
 * the button's visibility, click listener and instance.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.renteria.android.R;

/**
 * View for ProductThumb added Delete Button to Cancel Item Operation
 */
public class DeletableImageView extends ProductThumbImageView {

    private ImageButton mDeleteBtn;

    public DeletableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeletableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableImageView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // Inflated after super.init. Subclasses change only the layout, through
        // getDeleteBtnLayoutResId, and that layout must contain a view with id delete_btn or
        // mDeleteBtn stays null.
        inflate(getContext(), getDeleteBtnLayoutResId(), this);
        mDeleteBtn = findViewById(R.id.delete_btn);
        // Focus stays on this container: descendants cannot take it, and the button itself is made
        // non-focusable.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mDeleteBtn.setFocusable(false);
    }

    /**
     * Set Delete Button Visibility, like super.setVisibility(..);
     *
     * @param visibility Visibility.
     */
    public void setDeleteBtnVisibility(int visibility) {
        mDeleteBtn.setVisibility(visibility);
    }

    public void setOnDeleteBtnClickListener(OnClickListener listener) {
        mDeleteBtn.setOnClickListener(listener);
    }

    public ImageButton getDeleteBtn() {
        return mDeleteBtn;
    }

    protected int getDeleteBtnLayoutResId() {
        return R.layout.widget_delete_btn;
    }
}
