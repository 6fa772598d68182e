/*
 * Pages through a list of inspirations, one fragment per item. start packs a copy of the list and
 * the starting position into the extras. onCreate reads them back from the intent or saved state,
 * feeds the adapter and jumps to that position. Each page selection records the position and
 * updates the inspiration statistic for that item. Both values are saved again so a recreated
 * screen resumes on the page it showed.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.renteria.android.R;
import com.renteria.android.bean.Inspiration;
import com.renteria.android.bean.UserStatistic;
import com.renteria.android.ui.fragment.InspirationDetailFragment;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.widget.AbsFragmentStatePagerAdapter;
import com.renteria.android.widget.view.ViewPagerSwitcher;

import java.util.ArrayList;
import java.util.List;

public class InspirationDetailActivity extends BackableTitleBarActivity {
    private static final String EXTRA_KEY_INSPIRATION_LIST = "EXTRA_KEY_INSPIRATION_LIST";
    private static final String EXTRA_KEY_CURRENT_POS = "EXTRA_KEY_CURRENT_POS";

    public static void start(Context context, List<Inspiration> inspiration, int currentPos) {
        Bundle extras = new Bundle();
        // Copying into an ArrayList gives the bundle a Serializable value whatever list type the
        // caller passed.
        extras.putSerializable(EXTRA_KEY_INSPIRATION_LIST, new ArrayList<Inspiration>(inspiration));
        extras.putInt(EXTRA_KEY_CURRENT_POS, currentPos);
        ContextUtil.startActivity(context, InspirationDetailActivity.class, extras);
    }

    ViewPager mInspirationDetailPager;
    ViewPagerSwitcher mSwitcher;

    DetailPageAdapter mPageAdapter;

    ArrayList<Inspiration> mInspirationData;
    int mCurrentPos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_product_detail);

        mInspirationDetailPager = findViewById(R.id.product_detail_pager);
        mSwitcher = findViewById(R.id.viewpager_switcher);
        mPageAdapter = new DetailPageAdapter(getSupportFragmentManager());
        mInspirationDetailPager.setAdapter(mPageAdapter);

        // Intent extras win, and saved state is read only when the intent lacks the list. If
        // neither has it, the screen closes before the adapter gets any data.
        boolean restoreExtra = restoreExtras(getIntent()) || restoreExtras(savedInstanceState);
        if (!restoreExtra) {
            finish();
            return;
        }

        mPageAdapter.update(mInspirationData);
        mSwitcher.bindViewPager(mInspirationDetailPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping mCurrentPos current is what lets onSaveInstanceState restore the visible
                // page.
                mCurrentPos = position;
                UserStatistic.updateInspirationCount(mPageAdapter.getData().get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Passing false jumps to the restored page without a scroll animation.
        mInspirationDetailPager.setCurrentItem(mCurrentPos, false);
    }

    @Override
    protected boolean restoreExtras(Bundle extras) {
        if (extras != null && extras.containsKey(EXTRA_KEY_INSPIRATION_LIST)) {
            mInspirationData = (ArrayList<Inspiration>) extras.getSerializable(EXTRA_KEY_INSPIRATION_LIST);
            // A missing position defaults to 0, the first page.
            mCurrentPos = extras.getInt(EXTRA_KEY_CURRENT_POS, 0);
            return true;
        }
        return super.restoreExtras(extras);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_KEY_INSPIRATION_LIST, mInspirationData);
        outState.putInt(EXTRA_KEY_CURRENT_POS, mCurrentPos);
    }

    /**
     * Builds each page's fragment from the inspiration the base adapter supplies for that
     * position.
     */
    static class DetailPageAdapter extends AbsFragmentStatePagerAdapter<Inspiration> {

        public DetailPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(int position, Inspiration suppliedData) {
            return InspirationDetailFragment.newInstance(suppliedData);
        }
    }
}
