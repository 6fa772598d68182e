/*
 * Shows prebuilt series groups of products in an expandable list, each group laid out as a grid,
 * and opens the detail screen on a tapped product. The groups arrive as a serializable list in the
 * arguments that newInstance creates. onViewCreated loads them from the arguments, or from the
 * saved state when the arguments lack them. onSaveInstanceState writes the adapter's current list
 * back under the same key.
 */
package com.renteria.android.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.ColumnExpandedListAdapter;
import com.renteria.android.widget.ViewHolder;
import com.renteria.android.widget.view.ProductThumbImageView;

import java.io.Serializable;
import java.util.ArrayList;

public class SeriesWoodProductGridFragment extends BaseFragment {
    private static final String EXTRA_KEY_DATA = "EXTRA_KEY_DATA";
    ExpandableListView mWoodSeriesGrid;
    WoodSeriesGroupAdapter mAdapter;
    /**
     * Also used by SeriesWoodProductGridPagerFragment when it builds its GroupWrappers, so the
     * groups and this adapter share one column count.
     */
    public static final int GRID_NUM_COLUMN = 3;

    public static Fragment newInstance(ArrayList<Series.GroupWrapper> wrappers){
        Bundle b = new Bundle();
        b.putSerializable(EXTRA_KEY_DATA, wrappers);
        Fragment fragment = new SeriesWoodProductGridFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_series_wood_product_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWoodSeriesGrid = findViewById(R.id.wood_series_list);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mWoodSeriesGrid);
        // The adapter must exist before restoreArgs, which writes straight into it.
        mAdapter = new WoodSeriesGroupAdapter(mWoodSeriesGrid, getNumColumns());
        mWoodSeriesGrid.setAdapter(mAdapter);

        // Arguments take priority; saved state is read only when the arguments carry no data.
        if(!restoreArgs(getArguments())){
            restoreArgs(savedInstanceState);
        }
    }

    @Override
    boolean restoreArgs(Bundle bundle) {
        if(bundle != null && bundle.containsKey(EXTRA_KEY_DATA)){
            // The value is cast back to the ArrayList of GroupWrapper that newInstance and
            // onSaveInstanceState store under this key.
            mAdapter.update((ArrayList<Series.GroupWrapper>) bundle.getSerializable(EXTRA_KEY_DATA));
            return true;
        }
        return super.restoreArgs(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the adapter's data list to be Serializable at save time.
        outState.putSerializable(EXTRA_KEY_DATA, (Serializable) mAdapter.getData());
    }

    protected int getNumColumns(){
        return GRID_NUM_COLUMN;
    }

    static class WoodSeriesGroupAdapter extends ColumnExpandedListAdapter<Series.GroupWrapper, Product> {

        public WoodSeriesGroupAdapter(ExpandableListView expandableListView, int numColumns) {
            super(expandableListView, R.layout.item_list_series_wood_group, R.layout.item_grid_serise_product_grid, numColumns);
        }

        @Override
        public void bindGroupData(int groupPosition, Series.GroupWrapper groupData, boolean isExpanded) {
            TextView v = getGroupViewFromHolder(R.id.group_wood_series);
            v.setText(groupData.getSeries().name);
        }

        @Override
        public void bindColumnData(int groupPosition, int layoutRow, int layoutColumn, View view, Product data) {
            ProductThumbImageView woodProductImg = ViewHolder.getView(view, R.id.serise_product_item);
            woodProductImg.bindProduct(data);
            // Registers the whole cell with an extra value of 1. onColumnItemClickListener here
            // ignores the extras and opens the detail screen for every click.
            registerItemClickListener(view, groupPosition, layoutRow, layoutColumn, 1);
        }

        @Override
        public void onColumnItemClickListener(int groupPosition, int layoutRow, int layoutColumn, int... v) {
            // Flat index into the group's products; for example, with 3 columns, row 2, column 1
            // gives 7.
            SeriesProductDetailActivity.start(getContext(), getData().get(groupPosition).getData(), layoutRow * getColumn() + layoutColumn);
        }
    }
}
