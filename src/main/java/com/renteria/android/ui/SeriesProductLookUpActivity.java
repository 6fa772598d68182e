/*
 * Shows the products of one series in either a grid mode or a list mode, chosen by a toggle. The
 * series comes from the launch intent or the saved state, and it must be present before the layout
 * is built. A color event starts a cache-aware query, and the cached and fresh product arrays go
 * into one shared field. Each time that field changes or the mode switches, the array is re-posted
 * as a sticky event and the activity switches between the no-data view and the data container. The
 * sticky event is cleared on stop.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.bean.SimpleSeries;
import com.renteria.android.bean.UserStatistic;
import com.renteria.android.event.SeriesProductListResponseEvent;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.HttpRequestClient;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.ColorsResponse;
import com.renteria.android.net.response.ProductSeriesDownloadResponse;
import com.renteria.android.ui.fragment.ProductListModeListFragment;
import com.renteria.android.ui.fragment.SeriesProductGridFragment;
import com.renteria.android.ui.fragment.SeriesWoodProductGridPagerFragment;
import com.renteria.android.utils.ContextUtil;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 系列产品列表界面
 */
public class SeriesProductLookUpActivity extends BackableTitleBarActivity {

    /**
     * Packs the series into the extras under the shared key; the new-task flag lets callers launch
     * from a non-activity context.
     */
    public static void start(Context context, SimpleSeries seriesGroup) {
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_KEY_HOME_SERIES, seriesGroup);

        ContextUtil.startActivity(context,
                SeriesProductLookUpActivity.class, extras, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Resolves a series key through the mapping held by Series and forwards the result to the
     * other overload.
     */
    public static void start(Context context, String seriesKey) {
        start(context, Series.getSeriesMapping().get(seriesKey));
    }

    /**
     * The same key is used for the launch extras and the saved instance state, so restoreExtras
     * reads either source the same way.
     */
    private static final String EXTRA_KEY_HOME_SERIES = "EXTRA_KEY_HOME_SERIES";

    /**
     * Latest product array from the cache or the network. It stays null until the first load,
     * which publishProductListResponseEvent treats as nothing loaded. An empty array means a
     * completed load with no products.
     */
    Product[] mSeriesProductListResponse;

    SimpleSeries mSeries;
    TextView mSeriesTitle;
    ToggleButton mDisplayModeSwitcher;

    /**
     * The series list fragment is declared in the layout and found by id; the grid and list-mode
     * fragments are created on demand and looked up by tag.
     */
    Fragment mSeriesProductListFragment, mSeriesProductGridFragment, mProductListModeListFragment;
    FragmentManager mFragmentManager;

    View mNoDataView, mHasDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is tried before the saved state. If neither holds the series, the activity
        // backs out before inflating the layout, because the code below reads mSeries.
        if (!restoreExtras(getIntent())
                && !restoreExtras(savedInstanceState)) {
            onBackPressed();
            return;
        }
        setContentView(R.layout.activity_series_product_look_up);

        mNoDataView = findViewById(R.id.no_data_view);
        mHasDataView = findViewById(R.id.data_container);
        mSeriesTitle = findViewById(R.id.series_title);
        mSeriesTitle.setText(mSeries.name);

        mFragmentManager = getSupportFragmentManager();

        // 系列款式分类列表
        mSeriesProductListFragment = mFragmentManager.findFragmentById(
                R.id.series_product_list_fragment);

        // ListView或GridView展示模式
        mDisplayModeSwitcher = findViewById(R.id.mode_switcher);
        // Only user toggles pass isByUser true, so only they animate the series list.
        mDisplayModeSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lookUpModeChanged(isChecked, true);
            }
        });
        // Applies the toggle's starting state with isByUser false, so no slide runs. Since no
        // products are loaded yet, this also shows the no-data view.
        lookUpModeChanged(mDisplayModeSwitcher.isChecked(), false);
    }

    /**
     * Receives a color selection as an event and queries this series' products in that color.
     */
    public void onEvent(ColorsResponse.ColorEntity color) {
        requestSeriesData(color);
    }

    /**
     * Reads the series from a bundle that holds the shared key; otherwise it defers to the base
     * class, whose result decides whether onCreate continues.
     */
    @Override
    protected boolean restoreExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey(EXTRA_KEY_HOME_SERIES)) {
            mSeries = (SimpleSeries) savedInstanceState.getSerializable(EXTRA_KEY_HOME_SERIES);
            return true;
        }
        return super.restoreExtras(savedInstanceState);
    }

    public SimpleSeries requireSeries() {
        return mSeries;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the series so the saved-state branch in onCreate can restore it after recreation.
        outState.putSerializable(EXTRA_KEY_HOME_SERIES, mSeries);
    }

    /**
     * Records the choice for statistics, then hides the other mode's fragment before showing the
     * chosen one: checked means list mode, unchecked means grid mode. Re-posting the current
     * products afterwards lets a newly shown fragment pick them up through the sticky event.
     */
    private void lookUpModeChanged(boolean isChecked, boolean isByUser) {
        UserStatistic.updateSeriesCount(mSeries, isChecked);
        if (isByUser)
            updateSeriesListOffset(isChecked);
        if (isChecked) {
            hideSeriesProductGridFragment();
            showProductListModeListFragment();
        } else {
            hideProductListModeListFragment();
            showSeriesProductGridFragment();
        }
        publishProductListResponseEvent();
    }

    /**
     * Reuses the grid fragment found by tag or creates one. Replace clears whatever fragment the
     * content container holds, so the list-mode fragment is removed when the grid is first added.
     * A fragment hidden by an earlier switch is shown again, while a new one is not hidden and
     * skips that step.
     */
    private void showSeriesProductGridFragment() {
        mSeriesProductGridFragment = mFragmentManager.findFragmentByTag(SeriesProductGridFragment.TAG);
        if (mSeriesProductGridFragment == null) {
            mSeriesProductGridFragment = createSeriesProductGridFragment();
            mFragmentManager.beginTransaction()
                    .replace(
                            R.id.content_container,
                            mSeriesProductGridFragment,
                            SeriesProductGridFragment.TAG)
                    .commit();
        }
        if (mSeriesProductGridFragment.isHidden()) {
            mFragmentManager.beginTransaction()
                    .show(mSeriesProductGridFragment)
                    .commit();
        }
    }

    /**
     * Wood-grain series get the pager variant of the grid; every other series gets the plain grid.
     */
    private Fragment createSeriesProductGridFragment() {
        if (mSeries.isWoodGrains()) {
            return new SeriesWoodProductGridPagerFragment();
        } else {
            return new SeriesProductGridFragment();
        }
    }

    /**
     * There is nothing to hide until the grid has been created once.
     */
    private void hideSeriesProductGridFragment() {
        if (mSeriesProductGridFragment != null) {
            mFragmentManager.beginTransaction()
                    .hide(mSeriesProductGridFragment)
                    .commit();
        }
    }

    /**
     * Mirrors showSeriesProductGridFragment for the list-mode fragment, which always uses the
     * plain list class.
     */
    private void showProductListModeListFragment() {
        mProductListModeListFragment = mFragmentManager.findFragmentByTag(ProductListModeListFragment.TAG);
        if (mProductListModeListFragment == null) {
            mProductListModeListFragment = new ProductListModeListFragment();
            mFragmentManager.beginTransaction()
                    .replace(
                            R.id.content_container,
                            mProductListModeListFragment,
                            ProductListModeListFragment.TAG)
                    .commit();
        }
        if (mProductListModeListFragment.isHidden()) {
            mFragmentManager.beginTransaction()
                    .show(mProductListModeListFragment)
                    .commit();
        }
    }

    private void hideProductListModeListFragment() {
        if (mProductListModeListFragment != null) {
            mFragmentManager.beginTransaction()
                    .hide(mProductListModeListFragment)
                    .commit();
        }
    }

    /**
     * Slides the series list by animating its left margin. With a width of 200 px, checking
     * animates from -200 to 0 so the list slides into view, and unchecking animates from 0 to -200
     * so it slides out. Each frame writes the margin back through setLayoutParams to request a new
     * layout.
     */
    public void updateSeriesListOffset(boolean isChecked) {
        final View targetView = mSeriesProductListFragment.getView();
        // The cast requires the list fragment's view to sit directly in a LinearLayout and to
        // exist already.
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)targetView.getLayoutParams();
        final int width = getResources().getDimensionPixelOffset(R.dimen.series_list_width);

        ValueAnimator animator = ValueAnimator.ofInt(
                isChecked ? -width : 0,
                isChecked ? 0 : -width);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                lp.leftMargin = value;
                targetView.setLayoutParams(lp);
            }
        });
        // Runs for 200 ms, starting slowly and speeding up.
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Queries this series' products in the given color. A loading dialog covers the request, a
     * cached array is published as soon as it loads, and a successful parse then replaces it with
     * fresh data.
     */
    public void requestSeriesData(final ColorsResponse.ColorEntity color) {
        Request.querySeriesProductList(this, mSeries.id, color,
                new CacheLoadResponseHandler<ProductSeriesDownloadResponse, Product[]>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }

                    @Override
                    public String getCacheKey() {
                        // The key joins the series id and the color id, so each series and color
                        // pair has its own cached array.
                        return new StringBuilder("querySeriesProductList_")
                                .append(mSeries.id)
                                .append(color.id)
                                .toString();
                    }

                    @Override
                    public void onLoadCache(Product[] cacheValue) {
                        super.onLoadCache(cacheValue);
                        mSeriesProductListResponse = cacheValue;
                        publishProductListResponseEvent();
                    }

                    @Override
                    public void onParseSuccess(ProductSeriesDownloadResponse response, String content) {
                        // A success without content or without a product list becomes an empty
                        // array, so the no-data view shows and subscribers still get an event. A
                        // failed response only shows its message and keeps the previous array.
                        if (response.isSuccess()) {
                            mSeriesProductListResponse = (response.content != null && response.content.productList != null) ? response.content.productList : new Product[0];
                            publishProductListResponseEvent();
                        } else {
                            App.showShortToast(response.msg);
                        }
                    }
                });
    }

    /**
     * Cancels the requests registered for this activity when the loading dialog is cancelled.
     */
    @Override
    public void onLoadingDialogCancelCallback() {
        HttpRequestClient.cancelRequest(this);
    }

    /**
     * Publishes with the source tag "default".
     */
    public void publishProductListResponseEvent() {
        publishProductListResponseEvent("default");
    }

    /**
     * Null means nothing is loaded yet, so the no-data view shows and nothing is posted. An empty
     * array also shows the no-data view but is still posted, and a non-empty one shows the data
     * container. The event is sticky, so a subscriber that registers later, for example after a
     * mode switch, still receives the latest array.
     */
    public void publishProductListResponseEvent(String from) {
        if (mSeriesProductListResponse != null) {
            if (mSeriesProductListResponse.length == 0) {
                showNoDataView();
            } else {
                showDataContainer();
            }
            getEventBus().postSticky(new SeriesProductListResponseEvent(
                    mSeriesProductListResponse, from));
        } else {
            showNoDataView();
        }
    }

    private void showDataContainer() {
        if (mNoDataView != null) mNoDataView.setVisibility(View.GONE);
        if (mHasDataView != null) mHasDataView.setVisibility(View.VISIBLE);
    }

    /**
     * The data container becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void showNoDataView() {
        if (mNoDataView != null) mNoDataView.setVisibility(View.VISIBLE);
        if (mHasDataView != null) mHasDataView.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the sticky list so a later subscriber does not receive this screen's products after
     * it stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        getEventBus().removeStickyEvent(SeriesProductListResponseEvent.class);
    }
}
