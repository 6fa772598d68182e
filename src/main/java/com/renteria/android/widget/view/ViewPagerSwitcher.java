/*
 * Shows previous and next arrow buttons that move a bound ViewPager one page at a time and hide
 * themselves at either end. After bindViewPager the switcher makes itself the pager's page-change
 * listener and forwards every event to the caller's listener. Button clicks and page selections
 * both go through updateState, so the arrows stay right whether the page changes by tap or by
 * swipe. The button-driven methods and updateState all read mViewPager, so bindViewPager must run
 * first.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renteria.android.R;

public class ViewPagerSwitcher extends RelativeLayout
        implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private ImageButton mPrevBtn;
    private ImageButton mNextBtn;

    public ViewPagerSwitcher(Context context) {
        this(context, null);
    }

    public ViewPagerSwitcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerSwitcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflates the arrows into this layout itself so the findViewById calls below find both
        // buttons.
        inflate(context, R.layout.widget_viewpager_switcher, this);

        mPrevBtn = findViewById(R.id.prev_product_btn);
        mPrevBtn.setOnClickListener(this);

        mNextBtn = findViewById(R.id.next_product_btn);
        mNextBtn.setOnClickListener(this);
    }

    public void onClick(View v) {

        // Only the two arrow buttons register this listener, so any id other than the previous
        // button's is the next button.
        if (v.getId() == R.id.prev_product_btn) {
            onPrevBtnClick();
        } else {
            onNextBtnClick();
        }
    }

    /**
     * The pager's adapter must already be set, because updateState here reads its page count. The
     * caller's listener may be null, and each forwarding method checks for that.
     */
    public void bindViewPager(ViewPager viewPager, ViewPager.OnPageChangeListener pageChangeListener) {
        mViewPager = viewPager;
        mPageChangeListener = pageChangeListener;
        // This takes the pager's listener slot, which is why the caller's own listener is kept and
        // forwarded rather than set on the pager.
        viewPager.setOnPageChangeListener(this);
        updateState();
    }

    private void onPrevBtnClick() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
        updateState();
    }

    private void onNextBtnClick() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
        updateState();
    }

    /**
     * INVISIBLE rather than GONE keeps each arrow's space, so the layout does not shift at the
     * ends. Example with 3 pages: on index 0 only next shows, on index 1 both show, on index 2
     * only previous shows, since nextIdx 3 is not below count 3.
     */
    public void updateState() {

        int idx = mViewPager.getCurrentItem();
        int count = mViewPager.getAdapter().getCount();

        int prevIdx = idx - 1;
        if (prevIdx < 0) {
            mPrevBtn.setVisibility(INVISIBLE);
        } else {
            mPrevBtn.setVisibility(VISIBLE);
        }

        int nextIdx = idx + 1;
        if (nextIdx >= count) {
            mNextBtn.setVisibility(INVISIBLE);
        } else {
            mNextBtn.setVisibility(VISIBLE);
        }
    }

    public void onPageScrollStateChanged(int state) {

        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {

        // Swipes reach this method but not the click handlers, so the arrows are refreshed here
        // before the caller hears of the new page.
        updateState();

        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelected(position);
        }
    }
}
