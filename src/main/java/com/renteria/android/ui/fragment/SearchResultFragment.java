/*
 * Runs a product search whenever a SearchActionEvent arrives and shows the results as a
 * three-column expandable list grouped by series. onEvent stores the query, adds it to search
 * history and calls requestData. requestData's response handler fills the adapter through
 * updateData and, depending on the response type, may also open a detail or look-up screen
 * directly. mSearchResultAdapter is created in onViewCreated and used by requestData, updateData
 * and onHiddenChanged, so those calls rely on the view having been created.
 */
package com.renteria.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.HomeSeries;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.event.SearchActionEvent;
import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.SearchProductResponse;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.ui.SeriesProductLookUpActivity;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.utils.SearchHistoryManager;
import com.renteria.android.widget.ColumnExpandedListAdapter;
import com.renteria.android.widget.ViewHolder;
import com.renteria.android.widget.view.ProductThumbImageView;

import java.util.Arrays;
import java.util.List;

public class SearchResultFragment extends BaseFragment {
    ExpandableListView mSearchResultList;

    ResultAdapter mSearchResultAdapter;

    /**
     * Last query received from a SearchActionEvent; requestData uses it for the request and, for
     * type "2" results, as the name of the series it opens.
     */
    String mSearchContent;

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearchResultList = findViewById(R.id.search_result_list);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mSearchResultList);

        mSearchResultAdapter = new ResultAdapter(mSearchResultList);
        mSearchResultList.setAdapter(mSearchResultAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding clears the results; showing the fragment again does not re-run the search,
        // so the list stays empty until the next SearchActionEvent.
        if(hidden) mSearchResultAdapter.clear();
    }

    @Override
    protected boolean debugLifecycle() {
        return true;
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    /**
     * Delivered through the event bus, since registerEventBus returns true. The query is passed to
     * history before the request is sent, whatever the response turns out to be.
     */
    public void onEvent(SearchActionEvent event){
        mSearchContent = event.content;
        SearchHistoryManager.INSTANCE.addHistory(mSearchContent);
        requestData();
    }

    public void requestData(){
        // A null or empty query sends no request and just empties the list.
        if(TextUtils.isEmpty(mSearchContent)){
            mSearchResultAdapter.clear();
            return;
        }
        Request.searchProduct(getContext(), mSearchContent, new BaseResponseHandler<SearchProductResponse>(){

            @Override
            public void onParseSuccess(SearchProductResponse response, String rawData) {
                if(response.isSuccess() && response.content != null){
                    // A null data array becomes an empty list, so the adapter is emptied rather
                    // than left showing the previous results.
                    updateData(Arrays.asList(response.content.data != null ? response.content.data : new Product[0]));
                    String type = response.content.type;
                    // Type "1" with data also opens the detail screen over all returned products,
                    // starting at index 0, on top of filling the list above.
                    if("1".equalsIgnoreCase(type) && response.content.data != null){
                        SeriesProductDetailActivity.start(SearchResultFragment.this.getContext(), Arrays.asList(response.content.data), 0);
                    } else if("2".equalsIgnoreCase(type)){
                        // Type "2" opens the series look-up only with at least two products, using
                        // the first product's serialId as the series id and the query as its name.
                        // Zero or one product shows the server message instead. Any other type
                        // just shows the list.
                        if(response.content.data != null && response.content.data.length > 1){
                            HomeSeries series = new HomeSeries();
                            series.id = response.content.data[0].serialId;
                            series.name = mSearchContent;
                            SeriesProductLookUpActivity.start(SearchResultFragment.this.getContext(), series);
                        } else {
                            App.showShortToast(response.msg);
                        }
                    }
                } else {
                    App.showShortToast(response.msg);
                }
            }
        });
    }


    public void updateData(List<Product> products){
        // Products are packed into series groups for three columns, matching the column count
        // passed to ResultAdapter's super constructor.
        mSearchResultAdapter.update(Series.GroupWrapper.createGroup(products, 3));
    }

    /**
     * Binds each group's series name to a button and each product to a thumbnail cell; clicks on
     * either are routed to onColumnItemClickListener.
     */
    public static class ResultAdapter extends ColumnExpandedListAdapter<Series.GroupWrapper, Product> {

        public ResultAdapter(ExpandableListView listView) {
            super(listView, R.layout.item_list_search_result_group, R.layout.item_list_search_result_column, 3);
        }

        @Override
        public void bindGroupData(int groupPosition, Series.GroupWrapper groupData, boolean isExpanded) {
            Button groupSeries = getGroupViewFromHolder(R.id.group_series);
            groupSeries.setText(groupData.getSeries().name);
            // The trailing extra 0 marks a click on the group button. Product cells register no
            // extra values, which lets onColumnItemClickListener tell the two apart.
            registerItemClickListener(groupSeries, groupPosition, 0,0, 0);
        }

        @Override
        public void bindColumnData(int groupPosition, int layoutRow, int layoutColumn, View view, Product data) {
            ProductThumbImageView productImageView = ViewHolder.getView(view, R.id.result_titlable_img);
            productImageView.bindProduct(data);

            registerItemClickListener(productImageView, groupPosition, layoutRow, layoutColumn);
        }

        @Override
        public void onColumnItemClickListener(int groupPosition, int layoutRow, int layoutColumn, int... v) {
            // An extra value of 0 means the group button was pressed. Otherwise the flat product
            // index is row times columns plus column; for example, row 1, column 2 with 3 columns
            // gives index 5.
            if(v.length > 0 && v[0] == 0){
                SeriesProductLookUpActivity.start(getContext(), getData().get(groupPosition).getSeries());
            } else {
                SeriesProductDetailActivity.start(getContext(), getData().get(groupPosition).getSeries()
                        .getData(), layoutRow * getColumn() + layoutColumn);
            }
        }
    }
}
