/*
 * Gives TitlableImageView a different inflated layout through the getTitlableLayoutResId hook; the
 * three constructors only pass their arguments through to the parent's matching constructors.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renteria.android.R;

public class TitlableThumbImageView extends TitlableImageView {

    public TitlableThumbImageView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitlableThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitlableThumbImageView(Context context) {
        super(context);
    }

    @Override
    protected int getTitlableLayoutResId() {
        // This is the only behaviour the subclass changes: it swaps in the thumbnail-sized layout
        // resource.
        return R.layout.widget_titlable_thumb_image;
    }
}
