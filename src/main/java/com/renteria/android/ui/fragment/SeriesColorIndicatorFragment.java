/*
 * Shows a horizontal strip of colour tabs for the series held by the hosting
 * SeriesProductLookUpActivity, and posts the chosen colour entity on the event bus. The adapter's
 * list begins with an ALL entry, both after construction and after every update.
 * requestSeriesColor fills in the series' colours from a per-series cache and from the network.
 * Selecting a tab, by a click or by the initial call in onViewCreated, moves the indicator and
 * posts that entity. The host must be a SeriesProductLookUpActivity, because requestSeriesColor
 * casts to it.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.SimpleSeries;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.ColorsResponse;
import com.renteria.android.ui.SeriesProductLookUpActivity;
import com.renteria.android.utils.LocaleManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.apache.http.Header;

public class SeriesColorIndicatorFragment extends BaseFragment {
    IndicatorAdapter mIndicatorAdapter;
    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_series_color_indicator;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MagicIndicator indicator = view.findViewById(R.id.colorIndicator);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setLeftPadding(getResources().getDimensionPixelOffset(R.dimen.indicator_default_paddingRight));
        commonNavigator.setRightPadding(getResources().getDimensionPixelOffset(R.dimen.indicator_default_paddingRight));
        // Sets where a tab is placed horizontally, at 35% of the strip's width, when the navigator
        // scrolls to it.
        commonNavigator.setScrollPivotX(0.35f);
        mIndicatorAdapter = new IndicatorAdapter(){
            @Override
            void onItemSelected(int position) {
                indicator.onPageSelected(position);
                // The posted event is the ColorEntity itself, so subscribers receive ALL when
                // index 0 is chosen.
                getEventBus().post(getItem(position));
            }
        };
        commonNavigator.setAdapter(mIndicatorAdapter);
        indicator.setNavigator(commonNavigator);

        // The request is asynchronous, so index 0 is selected right away; that entry is ALL, which
        // exists before any colours arrive.
        requestSeriesColor();
        mIndicatorAdapter.onItemSelected(0);
    }

    public void requestSeriesColor(){
        // requireActivity throws if the fragment is not attached, and the cast fails for any other
        // host activity type.
        final SimpleSeries series = ((SeriesProductLookUpActivity)requireActivity()).requireSeries();
        Request.querySeriesAllColors(getContext(), series.id,
                new CacheLoadResponseHandler<ColorsResponse, List<ColorsResponse.ColorEntity>>(){

                    @Override
                    public void onLoadCache(List<ColorsResponse.ColorEntity> cacheObject) {
                        super.onLoadCache(cacheObject);
                        // Cached colours are shown first; a later network success replaces them
                        // through update.
                        mIndicatorAdapter.update(cacheObject);
                    }

                    @Override
                    public String getCacheKey() {
                        // The key includes the series id, so each series has its own cached colour
                        // list.
                        return "querySeriesProductColorList_" + series.id;
                    }

                    @Override
                    public void onParseSuccess(ColorsResponse response, String rawData) {
                        if(response.isSuccess()){
                            // A successful response is stored before it is displayed so a later
                            // load can start from it. A failed response leaves whatever the cache
                            // already showed.
                            storeCacheData(response.colors);
                            mIndicatorAdapter.update(response.colors);
                        } else {
                            App.showShortToast(response.msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Holds the tab entries, while subclasses decide what a selection does. Index 0 is ALL, so
     * real colours start at position 1.
     */
    static abstract class IndicatorAdapter extends CommonNavigatorAdapter {
        private List<ColorsResponse.ColorEntity> mData = new ArrayList<>();
        public IndicatorAdapter(){
            mData.add(ColorsResponse.ColorEntity.ALL);
        }

        /**
         * Replaces every entry but re-adds ALL first; null data leaves ALL as the only tab.
         */
        void update(Collection<ColorsResponse.ColorEntity> data){
            mData.clear();
            mData.add(ColorsResponse.ColorEntity.ALL);
            if(data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        abstract void onItemSelected(int index);

        @Override
        public int getCount() {
            return mData.size();
        }

        public ColorsResponse.ColorEntity getItem(int index){
            return mData.get(index);
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Mirrors the navigator's selection into the view's selected state, so the selector
            // background drawable can mark the active tab.
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context){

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
            simplePagerTitleView.setText(getItem(index).getName(LocaleManager.INSTANCE.getCurrentLocale()));
            simplePagerTitleView.setAllCaps(true);
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Keeps each tab at least three ems wide regardless of how short its name is.
            simplePagerTitleView.setMinEms(3);
            simplePagerTitleView.setNormalColor(COLOR_TEXT_NORMAL);
            simplePagerTitleView.setSelectedColor(COLOR_TEXT_SELECTED);
            Resources res = context.getResources();
            simplePagerTitleView.setBackground(res.getDrawable(R.drawable.selector_series_color_indicator));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click goes through the same selection path as the initial call, moving the
                    // indicator and posting the entity.
                    onItemSelected(index);
                }
            });
            return simplePagerTitleView;
        }

        private static final int COLOR_TEXT_NORMAL = 0xff000000;
        private static final int COLOR_TEXT_SELECTED = 0xffffffff;

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Returning null means no indicator is drawn under the tabs; the active tab shows only
            // through text colour and background state.
            return null;
        }
    }
}
