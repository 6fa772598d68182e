/*
 * Reuses the grid fragment's setup and sticky event wiring but shows the products as a
 * single-column list. A tap is posted as a SeriesProductListClickEvent carrying the position
 * instead of opening the detail screen, leaving the response to other subscribers. Each row's
 * title is coloured with the product's index colour.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.event.SeriesProductListClickEvent;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.ProductTitlableThumbImageView;

public class SeriesProductListFragment extends SeriesProductGridFragment {

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_series_product_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the grid already exists. These calls then zero any spacing and
        // padding that came from the layout.
        mSeriesProductGrid.setVerticalSpacing(0);
        mSeriesProductGrid.setHorizontalSpacing(0);
        mSeriesProductGrid.setPadding(0,0,0,0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getEventBus().post(new SeriesProductListClickEvent(position));
    }

    @Override
    protected int getNumColumns() {
        return 1;
    }

    @Override
    protected AbsViewHolderAdapter<Product> createAdapter() {
        return new SeriesProductListAdapter(getActivity());
    }

    static class SeriesProductListAdapter extends AbsViewHolderAdapter<Product>{

        public SeriesProductListAdapter(Context context) {
            super(context, R.layout.item_grid_serise_product_list);
        }

        @Override
        protected void bindData(int position, Product data) {
            ProductTitlableThumbImageView productImageView = getViewFromHolder(R.id.serise_product_item);
            productImageView.bindProduct(data);
            productImageView.getTitleView().setTextColor(data.getIndexColor());
        }
    }
}
