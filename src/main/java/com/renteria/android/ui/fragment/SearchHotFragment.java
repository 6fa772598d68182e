/*
 * Shows a grid of hot-search products, fetched once per view creation through queryHotSearchList.
 * Tapping a cell opens the series detail screen with the full list and the tapped position.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.HotSearchListResponse;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.ProductThumbImageView;

import java.util.Arrays;

/**
 * <pre>
 *
 * 搜索界面热门推荐
 *
 * </pre>
 *
 */
public class SearchHotFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    GridView mHotSearchGrid;
    HotSearchAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHotSearchGrid = findViewById(R.id.hot_search_grid);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mHotSearchGrid);

        mAdapter = new HotSearchAdapter(getContext());
        mHotSearchGrid.setAdapter(mAdapter);
        mHotSearchGrid.setOnItemClickListener(this);

        requestData();
    }

    /**
     * When content or its lists are missing, only a toast is shown and the grid keeps what it had
     * before.
     */
    public void requestData() {
        Request.queryHotSearchList(getContext(),
                new BaseResponseHandler<HotSearchListResponse>() {
                    @Override
                    public void onParseSuccess(HotSearchListResponse response, String responseString) {
                        if (response.content == null || response.content.lists == null) {
                            App.showShortToast(response.msg);
                            return;
                        }
                        // Arrays.asList wraps the response array as a fixed-size list without
                        // copying its elements.
                        mAdapter.update(Arrays.asList(response.content.lists));
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mAdapter.getData(), so the detail screen opens on the tapped
        // product within the whole list.
        SeriesProductDetailActivity.start(getContext(), mAdapter.getData(), position);
    }

    /**
     * Binds each product into a ProductThumbImageView, a different thumbnail class and cell layout
     * from the recognition product grid.
     */
    static class HotSearchAdapter extends AbsViewHolderAdapter<Product> {

        public HotSearchAdapter(Context context) {
            super(context, R.layout.item_grid_hot_search);
        }

        @Override
        protected void bindData(int position, Product data) {
            ProductThumbImageView thumb = getViewFromHolder(R.id.hot_titlable_img);
            thumb.bindProduct(data);
        }
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_search_hot;
    }
}
