/*
 * Keeps the LinearLayout's measured width and forces its height to a fixed fraction of that width.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EntranceContainer extends LinearLayout {
    public EntranceContainer(Context context) {
        super(context);
    }

    public EntranceContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Truncated to an int, so a width of 1080 gives about 501.4, measured as 501; the children
        // were measured by super against the original height spec.
        int height = (int) (width * 0.464285);

        setMeasuredDimension(width, height);
    }
}
