/*
 * Shows one Inspiration: a banner image, then a list whose header holds the title, subtitle and
 * name and whose rows show the inspiration's products. onViewCreated first restores the
 * Inspiration from the arguments, or failing that from the saved state, and builds the view only
 * when one is found.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Inspiration;
import com.renteria.android.bean.Product;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.ColumnListAdapter;
import com.renteria.android.widget.ViewHolder;
import com.renteria.android.widget.view.ImageLoaderView;

import java.util.Arrays;

public class InspirationDetailFragment extends BaseFragment {

    private static final String EXTRA_KEY_INSPIRATION = "EXTRA_KEY_INSPIRATION";

    /**
     * Set only by restoreArgs; onViewCreated and the header builder read it only after a restore
     * has succeeded.
     */
    Inspiration mInspiration;
    ListView mProductList;
    ImageLoaderView mBanner;
    InspirationProductAdapter mProductAdapter;

    /**
     * Stores the Inspiration in the arguments Bundle under the key that restoreArgs reads back;
     * the Inspiration must be Serializable.
     */
    public static Fragment newInstance(Inspiration inspiration) {
        final InspirationDetailFragment fragment = new InspirationDetailFragment();

        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_INSPIRATION, inspiration);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments win over the saved state because of the short-circuit; when neither holds
        // the key, the view gets no listener, banner or adapter.
        if (restoreArgs(getArguments()) || restoreArgs(savedInstanceState)) {
            // 初始化 zoom out 按钮
            findViewById(R.id.zoom_out_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onZoomOutBtnClick();
                }
            });

            mBanner = findViewById(R.id.inspiration_banner);
            mBanner.displayImage(mInspiration.getPic());

            // 初始化 ListView
            mProductList = findViewById(R.id.product_list);
            ImageLoaderUtil.registerListViewImageLoadingBehavior(mProductList);
            // 设置列表的head view
            mProductList.addHeaderView(createListHeaderView(), null, false);
            if (mInspiration.product != null) {
                mProductAdapter = new InspirationProductAdapter(getContext());
                mProductAdapter.update(Arrays.asList(mInspiration.product));
                mProductList.setAdapter(mProductAdapter);
            } else {
                // 初始化清空列表数据
                mProductList.setAdapter(null);
            }
        }
    }

    public View createListHeaderView() {
        View header = View.inflate(getContext(), R.layout.widget_inspiration_detail_list_header, null);

        TextView inspirationTitle = header.findViewById(R.id.inspiration_title);
        TextView inspirationSubTitle = header.findViewById(R.id.inspiration_subtitle);
        TextView inspirationDesc = header.findViewById(R.id.inspiration_desc);

        inspirationTitle.setText(mInspiration.getTitle());
        inspirationSubTitle.setText(mInspiration.getSubTitle());
        inspirationDesc.setText(mInspiration.getName());

        // 没有商品数据时隐藏商品标题
        header.findViewById(R.id.product_list_header_indicator).setVisibility(mInspiration.product == null ? View.GONE : View.VISIBLE);
        return header;
    }

    @Override
    boolean restoreArgs(Bundle savedInstanceState) {
        // Returns true only when the Bundle holds the key; a null Bundle or a missing key falls
        // back to the base method, which returns false.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_INSPIRATION)) {
            mInspiration = (Inspiration) savedInstanceState.getSerializable(EXTRA_KEY_INSPIRATION);
            return true;
        }
        return super.restoreArgs(savedInstanceState);
    }

    void onZoomOutBtnClick() {
        // Only shows a short toast; the zoom-out button has no other effect.
        App.showShortToast("ZOOM OUT");
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_inspiration_detail;
    }

    static class InspirationProductAdapter extends ColumnListAdapter<Product> {

        public InspirationProductAdapter(Context context) {
            super(context, 3, R.layout.item_list_column_inspiration_product);
        }

        @Override
        public void bindColumnData(int section, int row, View view, Product data) {
            ImageLoaderView imageLoaderView = ViewHolder.getView(view, R.id.product_banner);
            imageLoaderView.displayImage(data.imgSmall);

            TextView productName = ViewHolder.getView(view, R.id.product_name);
            productName.setText(data.getName());

            TextView productCode = ViewHolder.getView(view, R.id.product_code);
            productCode.setText(data.code);
        }

        @Override
        public void onColumnItemClickListener(int section, int row, int... positions) {
            // nothing
        }
    }
}
