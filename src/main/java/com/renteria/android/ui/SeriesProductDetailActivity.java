/*
 * Shows a list of products as detail pages, opening at a chosen position. start copies the list
 * into an ArrayList extra together with the position. onCreate restores both from the intent or
 * from saved state, and onSaveInstanceState writes them back. Each page brought into view records
 * a detail view through UserStatistic, and the current position is tracked as pages change.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.UserStatistic;
import com.renteria.android.ui.fragment.ProductDetailFragment;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.widget.AbsFragmentStatePagerAdapter;
import com.renteria.android.widget.view.ViewPagerSwitcher;

import java.util.ArrayList;
import java.util.List;

public class SeriesProductDetailActivity extends BackableTitleBarActivity {
    private static final String EXTRA_KEY_PRODUCT_LIST = "EXTRA_KEY_PRODUCT_LIST";
    private static final String EXTRA_KEY_CURRENT_POS = "EXTRA_KEY_CURRENT_POS";

    ViewPager mProductDetailPager;
    ViewPagerSwitcher mPagerSwitcher;
    DetailPageAdapter mPageAdapter;

    ArrayList<Product> mProductData;
    int mCurrentPos;

    public static void start(Context context, List<Product> data, int pos) {
        Bundle args = new Bundle();
        // Copying into an ArrayList gives a Serializable list whatever kind of List the caller
        // passes.
        args.putSerializable(EXTRA_KEY_PRODUCT_LIST, new ArrayList<>(data));
        args.putInt(EXTRA_KEY_CURRENT_POS, pos);

        ContextUtil.startActivity(context, SeriesProductDetailActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_series_product_detail);

        // If neither source holds the list the screen closes, and the return stops onCreate before
        // it touches the missing data.
        if (!restoreExtras(getIntent()) && !restoreExtras(savedInstanceState)) {
            //error
            finish();
            return;
        }

        mProductDetailPager = findViewById(R.id.product_detail_pager);
        mPagerSwitcher = findViewById(R.id.viewpager_switcher);

        mPageAdapter = new DetailPageAdapter(getSupportFragmentManager());

        mProductDetailPager.setAdapter(mPageAdapter);

        // Data is loaded before setCurrentItem, so the target position exists when the pager
        // jumps.
        mPageAdapter.update(mProductData);

        mPagerSwitcher.bindViewPager(mProductDetailPager,new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is kept so onSaveInstanceState can store it.
                mCurrentPos = position;
                List<Product> data = mPageAdapter.getData();
                Product product = data.get(position);
                UserStatistic.updateProductCount(product, UserStatistic.TYPE_DETAIL);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The jump is made after the listener is bound. With a start position of 3, the jump
        // selects page 3 and the listener counts product 3. With a start position of 0 there is no
        // change, so the check below counts it.
        mProductDetailPager.setCurrentItem(mCurrentPos,false);
        // A new pager sends no page selection for its first page, so that page is counted here.
        if (mProductDetailPager.getCurrentItem() == 0) {
            UserStatistic.updateProductCount(mPageAdapter.getData().get(0), UserStatistic.TYPE_DETAIL);
        }
    }

    @Override
    protected boolean restoreExtras(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_PRODUCT_LIST)){
            mProductData = (ArrayList<Product>) savedInstanceState.getSerializable(EXTRA_KEY_PRODUCT_LIST);
            // A bundle that holds the list but no position opens at page 0.
            mCurrentPos = savedInstanceState.getInt(EXTRA_KEY_CURRENT_POS,0);
            return true;
        }

        return super.restoreExtras(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(EXTRA_KEY_PRODUCT_LIST,mProductData);
        outState.putInt(EXTRA_KEY_CURRENT_POS,mCurrentPos);
    }

    /**
     * Each page is a ProductDetailFragment built from its Product, and the fragment manager is
     * passed in by the activity.
     */
    static class DetailPageAdapter extends AbsFragmentStatePagerAdapter<Product> {


        public DetailPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected Fragment getItem(int position, Product product) {
            return ProductDetailFragment.newInstance(product);
        }
    }
}
