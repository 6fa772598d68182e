/*
 * Binds four toggle buttons in a product view (favourite, apply, share, compare) to one product.
 * update finds the buttons, sets this as their click listener and shows whether the product is in
 * each ProductOperationManager collection. A click adds or removes the product from the matching
 * collection and counts additions in UserStatistic, while share opens a chooser and records a
 * share without keeping the toggle on.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ToggleButton;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.UserStatistic;
import com.renteria.android.utils.ProductOperationManager;

public class ProductOperationProxy implements View.OnClickListener {

	ToggleButton favBtn;
	ToggleButton applyBtn;
	ToggleButton shareBtn;
	ToggleButton compareBtn;

	Product product;

	public ProductOperationProxy(View container, Product product) {
		update(container, product);
	}

	/**
	 * Can be called again when a recycled view gets a new product; the lookups go through
	 * ViewHolder's cache.
	 */
	public void update(View container, Product product) {
		favBtn = ViewHolder.getView(container, R.id.toggle_fav);
		favBtn.setOnClickListener(this);
		applyBtn = ViewHolder.getView(container,
				R.id.toggle_apply);
		applyBtn.setOnClickListener(this);
		shareBtn = ViewHolder.getView(container,
				R.id.toggle_share);
		shareBtn.setOnClickListener(this);
		compareBtn = ViewHolder.getView(container,
				R.id.toggle_compare);
		compareBtn.setOnClickListener(this);

		this.product = product;
		favBtn.setChecked(ProductOperationManager.favorite.contains(product));
		applyBtn.setChecked(ProductOperationManager.apply.contains(product));
		shareBtn.setChecked(ProductOperationManager.share.contains(product));
		compareBtn
				.setChecked(ProductOperationManager.compare.contains(product));
	}

	@Override
	public void onClick(View v) {
		ToggleButton toggleBtn = (ToggleButton) v;
		// A ToggleButton flips its checked state before its click listener runs, so this is the
		// state the user just chose.
		boolean isChecked = toggleBtn.isChecked();
		int id = v.getId();
		// any other toggle is treated as the compare toggle
		ProductOperationManager operation = ProductOperationManager.compare;
		switch (id) {
		case R.id.toggle_apply:
			operation = ProductOperationManager.apply;
			break;

		case R.id.toggle_fav:
			operation = ProductOperationManager.favorite;
			break;

		case R.id.toggle_share:
			// Share is an action rather than a kept state, so the toggle is reset and the product
			// is not added to the share collection.
			doShare(product);
			toggleBtn.setChecked(false);
			UserStatistic.updateProductCount(product, UserStatistic.TYPE_SHARE);
			return;
		}
		// Only additions are recorded in the statistics; a removal just takes the product out of
		// the collection.
		if (isChecked) {
			operation.add(product);
			UserStatistic.updateProductCount(product,
					operation.statisticType);
		} else {
			operation.remove(product);
		}
	}

	public Product getProduct() {
		return product;
	}

	public void doShare(Product product) {
		// Text is the product name and code, followed by the download address on a new line when
		// one is set.
		String text = product.getName() + " " + product.code;
		if (!TextUtils.isEmpty(product.downloadWebsite)) {
			text += "\n" + product.downloadWebsite;
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, text);
		// The share button's context starts the chooser, so update must have run first.
		Context context = shareBtn.getContext();
		context.startActivity(Intent.createChooser(send,
				context.getString(R.string.toggle_share_off)));
	}
}
