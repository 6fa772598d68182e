/*
 * Shows the finishes of one product as swipeable pages. The product comes in as a serializable
 * extra through start, and onCreate restores it from the launch intent or from saved state;
 * onSaveInstanceState writes it back. onCreate builds the pager and adapter before it calls
 * requestData. Both the cached and the network result then reach onResponseSuccess, which fills
 * the adapter and refreshes the switcher.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.ProductFinish;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.ProductFinishResponse;
import com.renteria.android.ui.fragment.ProductFinishFragment;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.widget.AbsFragmentStatePagerAdapter;
import com.renteria.android.widget.view.ViewPagerSwitcher;
import com.google.gson.Gson;

import java.util.Arrays;

public class ProductFinishActivity extends BackableTitleBarActivity {
    /**
     * One key serves both the launch extras and the saved state, so restoreExtras reads either
     * source the same way.
     */
    private static final String EXTRA_KEY_PRODUCT = "EXTRA_KEY_PRODUCT";

    ViewPager mFinishDetailPager;
    ViewPagerSwitcher mSwitcher;
    FinishPageAdapter mPageAdapter;
    Product mProduct;

    public static void start(Context context, Product product) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PRODUCT, product);

        ContextUtil.startActivity(context, ProductFinishActivity.class, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_series_product_detail);

        // The intent is tried first and saved state second. If neither yields a product there is
        // nothing to load, so the screen closes, and the return keeps the rest of onCreate from
        // running with mProduct null.
        if (!restoreExtras(getIntent()) && !restoreExtras(savedInstanceState)) {
            //error
            finish();
            return;
        }

        mFinishDetailPager = findViewById(R.id.product_detail_pager);
        mSwitcher = findViewById(R.id.viewpager_switcher);

        mPageAdapter = new FinishPageAdapter();

        mFinishDetailPager.setAdapter(mPageAdapter);

        mSwitcher.bindViewPager(mFinishDetailPager,new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs last because the response callbacks write into mPageAdapter and mSwitcher,
        // which must already exist.
        requestData();
    }

    private void requestData(){
        Request.queryProductFinishes(
                this,
                mProduct,
                new CacheLoadResponseHandler<ProductFinishResponse, ProductFinish[]>() {
                    // This field initializer runs when the handler is built, so mProduct must
                    // already be set. The key is the product's features serialized to JSON by
                    // Gson, so products with equal features share one cache entry.
                    final String CACHE_KEY =
                            "finishes" + new Gson().toJson(mProduct.getFeatures());

                    @Override
                    public String getCacheKey() {
                        return CACHE_KEY;
                    }

                    @Override
                    public void onLoadCache(ProductFinish[] cache) {
                        super.onLoadCache(cache);
                        // A cached array is shown at once through the same path as a fresh result.
                        onResponseSuccess(cache);
                    }

                    @Override
                    public void onParseSuccess(ProductFinishResponse data, String source) {
                        // On a failed response the server message is toasted and the pages already
                        // shown are left as they are.
                        if(data.isSuccess()){
                            onResponseSuccess(data.getData());
                        }else{
                            App.showShortToast(data.msg);
                        }
                    }
                });
    }

    /**
     * The array is wrapped as a fixed-size list for the adapter. The switcher is refreshed only
     * after the adapter holds the new data.
     */
    private void onResponseSuccess(ProductFinish[] data){
        mPageAdapter.update(Arrays.asList(data));
        mSwitcher.updateState();
    }

    @Override
    protected boolean restoreExtras(Bundle savedInstanceState) {
        // A bundle that lacks the key falls through to the base class instead of setting mProduct
        // to null.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_PRODUCT)) {
            mProduct = (Product) savedInstanceState.getSerializable(EXTRA_KEY_PRODUCT);
            return true;
        }

        return super.restoreExtras(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(EXTRA_KEY_PRODUCT, mProduct);
    }

    /**
     * This is an inner class so it can call the activity's getSupportFragmentManager. Each page is
     * a ProductFinishFragment built from its own ProductFinish.
     */
    class FinishPageAdapter extends AbsFragmentStatePagerAdapter<ProductFinish> {

        public FinishPageAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        protected Fragment getItem(int position, ProductFinish product) {
            return ProductFinishFragment.newInstance(product);
        }
    }
}
