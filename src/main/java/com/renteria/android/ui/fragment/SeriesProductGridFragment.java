/*
 * Shows a series' products in a grid filled from the sticky SeriesProductListResponseEvent, and
 * opens the detail screen at the tapped product. The layout, grid id, column count and adapter
 * come from overridable methods called in onViewCreated. This lets subclasses change the
 * presentation while keeping the event wiring. Registration happens at the end of onViewCreated
 * and is undone in onDestroyView.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.event.SeriesProductListResponseEvent;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.ProductThumbImageView;

public class SeriesProductGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = SeriesProductGridFragment.class.getSimpleName();
    GridView mSeriesProductGrid;
    AbsViewHolderAdapter<Product> mAdapter;

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_series_product_grid;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSeriesProductGrid = findViewById(getGridId());
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mSeriesProductGrid);
        mSeriesProductGrid.setNumColumns(getNumColumns());
        mSeriesProductGrid.setOnItemClickListener(this);
        // The adapter must exist before the sticky registration below, because a stored event may
        // be delivered immediately and onEvent writes into the adapter.
        mSeriesProductGrid.setAdapter(mAdapter = createAdapter());

        getEventBus().registerSticky(this);
    }

    protected AbsViewHolderAdapter<Product> createAdapter() {
        return new SeriesProductAdapter(getActivity());
    }

    protected int getGridId(){
        return R.id.series_product_grid;
    }

    protected int getNumColumns(){
        return 3;
    }

    @Override
    public void onDestroyView() {
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's whole product list, with the tapped index as the starting position.
        SeriesProductDetailActivity.start(getContext(), mAdapter.getData(), position);
    }

    public void onEvent(SeriesProductListResponseEvent event){
        // Events that arrive before an adapter exists are ignored.
        if(mAdapter != null)mAdapter.update(event.data);
    }

    static class SeriesProductAdapter extends AbsViewHolderAdapter<Product>{

        public SeriesProductAdapter(Context context) {
            super(context, R.layout.item_grid_serise_product_grid);
        }

        @Override
        protected void bindData(int position, Product data) {
            ProductThumbImageView productImageView = getViewFromHolder(R.id.serise_product_item);
            productImageView.bindProduct(data);
        }
    }
}
