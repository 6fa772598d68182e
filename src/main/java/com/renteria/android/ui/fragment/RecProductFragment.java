/*
 * Shows the products for the currently selected recognition colour as a grid, with one tab for
 * each remote serial found among them. On view creation it builds the tab navigator and the grid
 * adapter, then pulls the products from the parent RecognitionResultFragment through updateData.
 * Grouping keeps insertion order, so the tabs appear in the order each serial is first seen in the
 * product list. Selecting a tab marks it in the indicator and refills the grid with that group.
 * Tapping a cell records a click trace and opens the series detail screen over the visible group.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.net.request.Request;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.MarginablePagerTitleView;
import com.renteria.android.widget.view.ProductThumbImageView2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * <pre>
 *
 * 识别结果商品Tab Fragment
 *
 * </pre>
 *
 */
public class RecProductFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    IndicatorAdapter mCatsTabIndAdapter;
    ProductAdapter mAdapter;
    MagicIndicator mTabIndicator;
    GridView mProductGrid;

    /**
     * Maps each remote serial to its products in first-seen order. The key set becomes the tab
     * titles, so tab index i is the i-th key. The map is cleared and refilled on every updateData.
     */
    LinkedHashMap<String, ArrayList<Product>> mData = new LinkedHashMap<>();

    public static RecProductFragment newInstance() {
        return new RecProductFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabIndicator = findViewById(R.id.tabIndicator);
        final CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setLeftPadding(getResources().getDimensionPixelOffset(R.dimen.indicator_default_paddingRight));
        navigator.setRightPadding(getResources().getDimensionPixelOffset(R.dimen.indicator_default_paddingRight));
        // Sets where the selected title settles when the navigator scrolls, at about 35% of its
        // width rather than the centre.
        navigator.setScrollPivotX(0.35f);
        mProductGrid = findViewById(R.id.grid);
        mAdapter = new ProductAdapter(getContext());
        mProductGrid.setAdapter(mAdapter);
        mProductGrid.setOnItemClickListener(this);

        // onItemSelected is reached both from title clicks and from updateData with index 0. The
        // getCount guard keeps an empty key set from reaching getItem(0), which would throw on the
        // empty list.
        mCatsTabIndAdapter = new IndicatorAdapter() {
            @Override
            void onItemSelected(int pos) {
                mTabIndicator.onPageSelected(pos);
                if (getCount() != 0) {
                    mAdapter.update(mData.get(getItem(pos)));
                }
            }
        };
        navigator.setAdapter(mCatsTabIndAdapter);
        mTabIndicator.setNavigator(navigator);

        ImageLoaderUtil.registerListViewImageLoadingBehavior(mProductGrid);

        // This must run after mCatsTabIndAdapter is assigned, because updateData calls update and
        // onItemSelected on it.
        updateData();
    }

    /**
     * Rebuilds the tabs and the grid from the parent's current products. The parent's switchTab
     * also calls this each time it shows this fragment again. With no parent fragment it returns
     * early and keeps the previous data.
     */
    void updateData() {
        RecognitionResultFragment parentFragment = (RecognitionResultFragment) getParentFragment();
        if (parentFragment == null ) {
            return;
        }

        ArrayList<Product> products = parentFragment.getProducts();
        mData.clear();
        mData.putAll(groupProductByCats(products));

        mCatsTabIndAdapter.update(mData.keySet());
        // Always falls back to the first tab, so the tab chosen before a refresh is not kept.
        mCatsTabIndAdapter.onItemSelected(0);
    }

    /**
     * Products with a null or empty serial are dropped. Example: serials A, B, A, "" give
     * {A:[p1,p3], B:[p2]}, which makes two tabs in the order A, B. Null input gives an empty map
     * and so no tabs.
     */
    private LinkedHashMap<String, ArrayList<Product>> groupProductByCats(ArrayList<Product> products) {
        if (products == null) {
            return new LinkedHashMap<>(0);
        }

        LinkedHashMap<String, ArrayList<Product>> groupData = new LinkedHashMap<>();
        for (Product product : products) {
            String cat = product.getRemoteSerial();
            if (TextUtils.isEmpty(cat)) {
                continue;
            } else {
                if (groupData.containsKey(cat)) {
                    ArrayList<Product> catProducts = groupData.get(cat);
                    catProducts.add(product);
                } else {
                    ArrayList<Product> catProducts = new ArrayList<>();
                    catProducts.add(product);
                    groupData.put(cat, catProducts);
                }
            }
        }

        return groupData;
    }

    /**
     * Binds each product of the selected group into the thumbnail view of a grid cell.
     */
    static class ProductAdapter extends AbsViewHolderAdapter<Product> {

        public ProductAdapter(Context context) {
            super(context, R.layout.item_grid_rec_product);
        }

        @Override
        protected void bindData(int position, Product data) {
            ProductThumbImageView2 thumb = getViewFromHolder(R.id.hot_titlable_img);
            thumb.bindProduct(data);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which holds only the selected tab's
        // group.
        Product product = mAdapter.getItem(position);
        Request.traceProductBehavior(getContext(), "clickProduct", product.id);
        // Passes the whole group and the tapped position so the detail screen can move between the
        // group's products.
        SeriesProductDetailActivity.start(getContext(), mAdapter.getData(), position);
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_rec_product;
    }

    /**
     * Tab-title adapter, also reused by RecognitionResultFragment for its colour tabs; each
     * subclass decides what a selection does. It keeps its own copy of the titles, and getCount
     * and getItem read only that copy, so new data appears only after update.
     */
    static abstract class IndicatorAdapter extends CommonNavigatorAdapter {

        private static final int COLOR_TEXT_NORMAL = 0xFF999999;
        private static final int COLOR_TEXT_SELECTED = 0xFFFF0A0A;

        private List<String> mData = new ArrayList<>();

        abstract void onItemSelected(int pos);

        void update(Collection<String> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            // Makes the navigator rebuild its titles through getTitleView for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        public String getItem(int pos) {
            return mData.get(pos);
        }

        @Override
        public IPagerTitleView getTitleView(final Context context, final int index) {
            // Toggling the view's selected flag in onSelected and onDeselected lets the background
            // selector drawable follow the active tab, as well as the text colour.
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context) {
                @Override
                public void onSelected(int index, int totalCount) {
                    super.onSelected(index, totalCount);
                    setSelected(true);
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    super.onDeselected(index, totalCount);
                    setSelected(false);
                }
            };
            simplePagerTitleView.setText(getItem(index));
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            simplePagerTitleView.setMinEms(2);
            simplePagerTitleView.setNormalColor(COLOR_TEXT_NORMAL);
            simplePagerTitleView.setSelectedColor(COLOR_TEXT_SELECTED);
            simplePagerTitleView.setBackground(context.getResources().getDrawable(R.drawable.selector_recognition_product_tab));
            // No ViewPager is bound to these indicators, so a click only reaches onItemSelected
            // with the captured index. Both subclasses therefore call onPageSelected themselves to
            // move the highlight.
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(index);
                }
            });
            // Wraps the title so it has equal left and right margins and no vertical margin.
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.indicator_margin);
            return new MarginablePagerTitleView(context, simplePagerTitleView,
                    new Rect(margin, 0, margin, 0));
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Returning no indicator means the selected tab is shown only by its text colour and
            // background.
            return null;
        }
    }
}
