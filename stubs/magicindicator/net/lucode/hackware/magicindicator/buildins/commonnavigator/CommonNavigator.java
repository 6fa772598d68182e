/*
 * Stand-in for MagicIndicator (not served by any registry here): a small working replacement.
 * The navigator lays the adapter's title views out in a horizontally scrolling row with the
 * given paddings, rebuilds on notifyDataSetChanged, and MagicIndicator.onPageSelected selects
 * the new title and deselects the old one.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView implements IPagerNavigator {
    private final LinearLayout mTitleContainer;
    private CommonNavigatorAdapter mAdapter;
    private float mScrollPivotX = 0.5f;
    private int mSelected = -1;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setLeftPadding(int padding) {
        mTitleContainer.setPadding(padding, 0, mTitleContainer.getPaddingRight(), 0);
    }

    public void setRightPadding(int padding) {
        mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), 0, padding, 0);
    }

    public void setScrollPivotX(float pivotX) {
        mScrollPivotX = pivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        mAdapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }
        });
        rebuild();
    }

    private void rebuild() {
        mTitleContainer.removeAllViews();
        // Unlike the library's CommonNavigator, which also asks the adapter's getIndicator for a
        // view and shows it with the titles, this stub lays out only the title views and never
        // calls getIndicator.
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (i == mSelected) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitleContainer.getChildCount();
        if (mSelected >= 0 && mSelected < count && mSelected != position) {
            ((IPagerTitleView) mTitleContainer.getChildAt(mSelected)).onDeselected(mSelected, count);
        }
        mSelected = position;
        if (position < 0 || position >= count) {
            return;
        }
        final View selected = mTitleContainer.getChildAt(position);
        ((IPagerTitleView) selected).onSelected(position, count);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo((int) (selected.getLeft() - getWidth() * mScrollPivotX), 0);
            }
        });
    }
}
