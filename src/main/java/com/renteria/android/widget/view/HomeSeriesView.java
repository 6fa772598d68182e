/*
 * A titled image view for home series items whose only change from TitlableImageView is the layout
 * it inflates, given by getTitlableLayoutResId.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.renteria.android.R;

public class HomeSeriesView extends TitlableImageView {

    public HomeSeriesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSeriesView(Context context) {
        super(context);
    }

    @Override
    protected int getTitlableLayoutResId() {
        return R.layout.widget_home_series_view;
    }
}
