/*
 * Binds a Product the same way as ProductThumbImageView, but with the code shown above the name.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import com.renteria.android.R;
import com.renteria.android.bean.Product;

public class ProductThumbImageView2 extends TitlableImageView {
	public ProductThumbImageView2(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProductThumbImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductThumbImageView2(Context context) {
		super(context);
	}

	private View mNewFlag;

	@Override
	protected void init() {
		// super.init() runs first, so the flag layout is added after the image layout and drawn
		// above it in this FrameLayout.
		super.init();
		inflate(getContext(), R.layout.widget_flag_new, this);
		mNewFlag = findViewById(R.id.flag_new_img);
	}
	
	public void bindProduct(Product product){
		// Html.fromHtml already returns styled text rather than a String, so setTitle shows it as
		// given and skips its superscripting of the registered sign.
		setTitle(Html.fromHtml(product.code+"<br>"+product.getName()));
		displayImage(product.imgSmall);
		mNewFlag.setVisibility(product.isNewProduct()?View.VISIBLE:View.GONE);
	}
}
