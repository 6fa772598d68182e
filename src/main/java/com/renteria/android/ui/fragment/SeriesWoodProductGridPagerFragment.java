/*
 * Groups the series' products three ways (one default group, by species and by structure) and
 * shows each grouping as a page of SeriesWoodProductGridFragment in a ViewPager. A
 * ProductSortGroup acts as tabs: choosing a sort moves the pager, and a page change checks the
 * matching sort through setCheckedWithoutCallback. Data comes from the sticky
 * SeriesProductListResponseEvent, and each event rebuilds all three pages.
 */
package com.renteria.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.event.SeriesProductListResponseEvent;
import com.renteria.android.widget.AbsFragmentStatePagerAdapter;
import com.renteria.android.widget.view.ProductSortGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SeriesWoodProductGridPagerFragment extends BaseFragment implements ProductSortGroup.OnSortChangedListener, ViewPager.OnPageChangeListener {
    ViewPager mGridPager;
    ProductSortGroup mSortIndicator;
    WoodGridPagerAdapter mWoodGridAdapter;

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_series_wood_product_grid_pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mGridPager = findViewById(R.id.wood_product_grid_pager);
        mSortIndicator = findViewById(R.id.sort_indicator);

        mSortIndicator.setOnSortChangedListener(this);
        mWoodGridAdapter = new WoodGridPagerAdapter();
        mGridPager.setOnPageChangeListener(this);
        mGridPager.setAdapter(mWoodGridAdapter);

        // Registered after the adapter is set, since a stored sticky event may be delivered
        // immediately and updates that adapter.
        getEventBus().registerSticky(this);
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSortChanged(int viewId, String sort) {
        // Page order is 0 default, 1 species and 2 structure, matching the build order in
        // updateWoodProductGroups; an unrecognised id falls back to page 0.
        int item = 0;
        switch (viewId){
            case R.id.sort_structure:
                item = 2;
                break;
            case R.id.sort_species:
                item = 1;
                break;
            case R.id.sort_default:
                item = 0;
                break;
        }

        mGridPager.setCurrentItem(item, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reverse mapping of onSortChanged; any other position leaves the default sort checked.
        int resId = R.id.sort_default;
        switch (position){
            case 2:
                resId = R.id.sort_structure;
                break;
            case 1:
                resId = R.id.sort_species;
                break;
            case 0:
                resId = R.id.sort_default;
                break;
        }
        mSortIndicator.setCheckedWithoutCallback(resId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onEvent(SeriesProductListResponseEvent event){
        updateWoodProductGroups(event.data);
    }

    /**
     * The order of this list fixes page positions and must stay in step with the switches in
     * onSortChanged and onPageSelected.
     */
    private void updateWoodProductGroups(ArrayList<Product> data){
        ArrayList<ArrayList<Series.GroupWrapper>> productGroupList = new ArrayList<>();
        productGroupList.add(createProductGroupBySort(data, "default"));
        productGroupList.add(createProductGroupBySort(data, "species"));
        productGroupList.add(createProductGroupBySort(data, "structure"));

        mWoodGridAdapter.update(productGroupList);
    }

    private ArrayList<Series.GroupWrapper> createProductGroupBySort(ArrayList<Product> data, String sortBy){
        HashMap<String, List<Product>> map = new HashMap<>();
        // Products are grouped by the exact string returned by getStructure or getSpecies, while
        // sortBy itself is matched ignoring case. A null value forms its own group, since HashMap
        // accepts a null key.
        if("structure".equalsIgnoreCase(sortBy)){
            for (Product product : data) {
                String structure = product.getStructure();
                ArrayList<Product> list = (ArrayList<Product>) map.get(structure);
                if(list == null){
                    list = new ArrayList<>();
                    map.put(structure, list);
                }
                list.add(product);
            }
        } else if("species".equalsIgnoreCase(sortBy)){
            for (Product product : data) {
                String species = product.getSpecies();
                ArrayList<Product> list = (ArrayList<Product>) map.get(species);
                if(list == null){
                    list = new ArrayList<>();
                    map.put(species, list);
                }
                list.add(product);
            }
        } else {
            // Any other sort puts every product in one group named by text_sort_default, storing
            // the input list itself rather than a copy.
            map.put(getString(R.string.text_sort_default), data);
        }

        // Groups follow HashMap iteration order, which is not sorted by key and need not match the
        // order the products arrived in.
        Set<String> keys = map.keySet();
        ArrayList<Series.GroupWrapper> groupWrappers = new ArrayList<>();
        for (String key : keys) {
            Series series = new Series("20", key);
            series.setData(map.get(key));
            // Each group is wrapped with the same column count that the page fragment's adapter
            // uses.
            groupWrappers.add(new Series.GroupWrapper(series, SeriesWoodProductGridFragment.GRID_NUM_COLUMN));
        }

        return groupWrappers;
    }

    class WoodGridPagerAdapter extends AbsFragmentStatePagerAdapter<ArrayList<Series.GroupWrapper>>{

        public WoodGridPagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        protected Fragment getItem(int position, ArrayList<Series.GroupWrapper> data) {
            // Each page receives its own list of groups through the fragment's arguments.
            return SeriesWoodProductGridFragment.newInstance(data);
        }
    }
}
