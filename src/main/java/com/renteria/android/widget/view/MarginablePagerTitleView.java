/*
 * Wraps a MagicIndicator pager title so that it gets spacing. The child is added with the given
 * margins as layout margins, and its content bounds are reported shifted by those margins.
 * Selection and scroll callbacks go straight to the child.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * A {@link IMeasurablePagerTitleView} widget for MagicIndicator with Spacing.
 */
public class MarginablePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IMeasurablePagerTitleView mChild;
    private Rect mMargin;

    public MarginablePagerTitleView(Context context,
                                    IMeasurablePagerTitleView child,
                                    Rect margin) {
        super(context);

        mChild = child;
        mMargin = margin;

        // A child that is not a View is not added to the layout, but the content bounds and
        // callbacks still come from it.
        if (child instanceof View) {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // The Rect is read as four separate margins, not as a rectangle.
            lp.leftMargin = margin.left;
            lp.rightMargin = margin.right;
            lp.topMargin = margin.top;
            lp.bottomMargin = margin.bottom;
            View view = (View) child;
            addView(view, lp);
        }
    }

    @Override
    public int getContentLeft() {
        // Each bound adds its matching margin: with a child content left of 10 and a margin.left
        // of 8, the indicator gets 18.
        return mChild.getContentLeft() + mMargin.left;
    }

    @Override
    public int getContentTop() {
        return mChild.getContentTop() + mMargin.top;
    }

    @Override
    public int getContentRight() {
        return mChild.getContentRight() + mMargin.right;
    }

    @Override
    public int getContentBottom() {
        return mChild.getContentBottom() + mMargin.bottom;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        mChild.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        mChild.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        mChild.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        mChild.onEnter(index, totalCount, enterPercent, leftToRight);
    }
}
