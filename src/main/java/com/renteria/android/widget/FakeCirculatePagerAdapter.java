package com.renteria.android.widget;

import android.support.v4.view.PagerAdapter;

/**
 * A pager adapter whose {@link #getCount()} may be larger than the number of real pages, so that
 * an {@link AutoSkipViewPager} can circulate; {@link #getRealCount()} is the real number.
 */
public abstract class FakeCirculatePagerAdapter extends PagerAdapter {

    public abstract int getRealCount();
}
