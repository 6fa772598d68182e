/*
 * A product thumbnail whose title text view is hidden right after construction, so only the image
 * and the new-product flag show, though bindProduct still sets the title text.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProductImageView extends ProductThumbImageView {

	public ProductImageView(Context context) {
		this(context, null);
	}

	public ProductImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getTitleView().setVisibility(View.GONE);
	}

}
