/*
 * A HomeSeriesView measured as a square: after the base measure, its height is set to its measured
 * width.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;

public class SquareHomeSeriesView extends HomeSeriesView {

	public SquareHomeSeriesView(Context context) {
		super(context);
	}

	public SquareHomeSeriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareHomeSeriesView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The height spec is ignored, so a view 200 pixels wide is 200 tall even inside a shorter
		// parent.
		setMeasuredDimension(width, width);
	}

}
