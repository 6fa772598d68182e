/*
 * A HomeSeriesView whose height is its measured width times a ratio, taken from the ratio XML
 * attribute or from setRatio.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.renteria.android.R;

public class RatioRectangleHomeSeriesView extends HomeSeriesView {
	private float mRatio = 1;

	/**
	 * This constructor reads no attributes, so the ratio stays 1.
	 */
	public RatioRectangleHomeSeriesView(Context context) {
		super(context);
	}

	public RatioRectangleHomeSeriesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioRectangleHomeSeriesView);
		// The default of 1 gives a square.
		mRatio = ta.getFloat(R.styleable.RatioRectangleHomeSeriesView_ratio, 1);
		ta.recycle();
	}

	public RatioRectangleHomeSeriesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setRatio(float ratio) {
		this.mRatio = ratio;
		// Asks for a new measure pass so that the new height takes effect.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The height spec is ignored and the product is truncated, e.g. width 301 and ratio 0.5
		// give a height of 150.
		setMeasuredDimension(width, (int) (width * mRatio));
	}
}
