/*
 * Binds a Product's small image, a name-over-code title and a new-product flag onto the
 * TitlableThumbImageView base.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renteria.android.R;
import com.renteria.android.bean.Product;

public class ProductTitlableThumbImageView extends TitlableThumbImageView {
	public ProductTitlableThumbImageView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProductTitlableThumbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductTitlableThumbImageView(Context context) {
		super(context);
	}

	/**
	 * Assigned in init() and left without an initializer, so that if init runs during a superclass
	 * constructor the value survives.
	 */
	private View mNewFlag;

	@Override
	protected void init() {
		super.init();
		inflate(getContext(), R.layout.widget_flag_new, this);
		mNewFlag = findViewById(R.id.flag_new_img);
	}
	
	public void bindProduct(Product product){
		setTitle(product.getName()+"<br>"+product.code);
		displayImage(product.imgSmall);
		// Shown only when the product reports itself as new; otherwise it is GONE and takes no
		// space.
		mNewFlag.setVisibility(product.isNewProduct()?View.VISIBLE:View.GONE);
	}
}
