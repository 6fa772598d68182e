/*
 * Lists a series of products in a ListView. The product list arrives as a sticky event-bus event,
 * and ProductAdapter binds each row with a banner, a short tagged description and a
 * ProductOperationProxy cached on the row view. The fragment later finds those proxies through the
 * same view tag to refresh rows: all visible rows on start, and only matching rows after a share
 * result. Tapping a row opens the series detail screen at that position, and a click event from
 * elsewhere scrolls the list.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.event.SeriesProductListClickEvent;
import com.renteria.android.event.SeriesProductListResponseEvent;
import com.renteria.android.event.SocailShareResultEvent;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.ProductOperationProxy;
import com.renteria.android.widget.view.DescHtmlText;
import com.renteria.android.widget.view.ProductImageView;

public class ProductListModeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ProductListModeListFragment.class.getSimpleName();

    ListView mProductList;

    ProductAdapter mAdapter;

    public ProductListModeListFragment() {
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_product_list_mode_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProductList = findViewById(R.id.product_list);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mProductList);
        mProductList.setOnItemClickListener(this);
        mAdapter = new ProductAdapter(getActivity());
        mProductList.setAdapter(mAdapter);

        // Registered after the adapter exists; sticky registration delivers the latest event of
        // each subscribed type at once, so a product list posted before the view was created still
        // reaches the adapter.
        getEventBus().registerSticky(this);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onViewCreated before the view is torn down, so the
        // handlers stop touching mProductList.
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's whole data list plus the tapped index, so the detail screen opens
        // at this product within the series.
        SeriesProductDetailActivity.start(getContext(), mAdapter.getData(), position);
    }

    @Override
    public void onStart() {
        super.onStart();
        // null refreshes every visible row each time the fragment starts.
        updateListItemOperationViewsState(null);
    }

    /**
     * Walks only the list's current child views, i.e. the visible rows; a row is refreshed when
     * product is null or equals the product its proxy holds, and rows without a proxy tag are
     * skipped.
     */
    private void updateListItemOperationViewsState(Product product) {
        final int count = mProductList.getChildCount();
        for (int i = 0; i < count; i++) {
            final View productItemView = mProductList.getChildAt(i);
            final Object viewHolder = productItemView.getTag(R.id.tag_key_product_operation_view);
            if (viewHolder instanceof ProductOperationProxy) {
                final ProductOperationProxy proxy = (ProductOperationProxy) viewHolder;
                if (product == null || product.equals(proxy.getProduct())) {
                    proxy.update(productItemView, proxy.getProduct());
                }
            }
        }
    }

    public void onEvent(SeriesProductListResponseEvent event) {
        if (mAdapter != null) {
            mAdapter.update(event.data);
        }
    }

    public void onEvent(SeriesProductListClickEvent event) {
        // event.pos is used as an adapter position as is.
        mProductList.setSelection(event.pos);
    }

    public void onEvent(SocailShareResultEvent event) {
        if (!event.hasExtra()) {
            return;
        }
        Product product = null;
        if (event.extra instanceof Product) {
            product = (Product) event.extra;
        }
        // Any Product is accepted here; the per-row match happens in
        // updateListItemOperationViewsState.
        if (product == null) {
            return;
        }
        updateListItemOperationViewsState(product);
    }

    static class ProductAdapter extends AbsViewHolderAdapter<Product> {

        Resources res;

        ProductAdapter(Context context) {
            super(context, R.layout.item_list_product_list_mode_list);
            res = context.getResources();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View itemView = super.getView(position, convertView, parent);
            // The first row gets no top padding; other rows reuse their bottom padding as top
            // padding, e.g. a 12 px bottom gives 12 px above and below.
            int paddingTop = position == 0 ? 0 : itemView.getPaddingBottom();
            itemView.setPadding(itemView.getPaddingLeft(), paddingTop, itemView.getPaddingRight(), itemView.getPaddingBottom());
            return itemView;
        }

        @Override
        protected void bindData(int position, Product data) {
            ((ProductImageView) getViewFromHolder(R.id.product_banner)).bindProduct(data);
            ((DescHtmlText) getViewFromHolder(R.id.product_desc)).setHtmlText(ProductDescBuilder.build(res, data));
            // The proxy is kept under tag_key_product_operation_view on mCurrentConvertView, the
            // key updateListItemOperationViewsState reads; a recycled row reuses its proxy and
            // only rebinds it to the new product.
            final Object cached = mCurrentConvertView.getTag(R.id.tag_key_product_operation_view);
            final View operationView = getViewFromHolder(R.id.product_operation);
            if (cached == null) {
                final ProductOperationProxy proxy = new ProductOperationProxy(operationView, data);
                mCurrentConvertView.setTag(R.id.tag_key_product_operation_view, proxy);
            } else {
                final ProductOperationProxy proxy = (ProductOperationProxy) cached;
                proxy.update(operationView, data);

            }
        }
    }

    /**
     * A shorter variant of the detail builder for list rows: name and code, finishes and
     * thicknesses, with no compare link and no feature lines.
     */
    static class ProductDescBuilder {

        public static String build(Resources res, Product product) {
            final StringBuilder sb = new StringBuilder();
            //! name
            sb
                    .append("<title>").append(product.getName()).append(whiteSpace()).append("</title>")
                    .append("<microtitle>").append(product.code).append("</microtitle>").append(newLine())
                    .append(newLine());
            if (product.finishes != null) {
                final String[] finishArr = product.finishes.getFinishes();
                if (finishArr != null && finishArr.length > 0) {
                    sb.append("<subtitle>").append(res.getString(R.string.subtitle_product_finishes)).append("</subtitle>").append(newLine());
                    for (String s : finishArr) {
                        sb.append("<content>").append(s).append("</content>")
                                .append(whiteSpace()).append(whiteSpace());
                    }
                }
                // Two breaks are added whenever finishes is non-null, even with an empty array;
                // the thickness section ends without trailing breaks.
                sb.append(newLine()).append(newLine());
            }
            final Product.Thickness[] thicknessArr = product.getThickness();
            if (thicknessArr != null && thicknessArr.length > 0) {
                sb.append("<subtitle>").append(res.getString(R.string.subtitle_product_thickness)).append("</subtitle>");
                for (Product.Thickness thickness : thicknessArr) {
                    sb.append(newLine()).append("<content>")
                            .append(res.getString(R.string.format_product_thickness_type, thickness.type))
                            .append(whiteSpace()).append(whiteSpace()).append(whiteSpace())
                            .append(res.getString(R.string.format_product_thickness_name, thickness.getName()))
                            .append("</content>");
                }
            }
            // Every "TM" in the built text becomes the trademark sign.
            return sb.toString().replaceAll("TM", "™");
        }

        public static String whiteSpace() {
            return "&nbsp;";
        }

        public static void newLine(StringBuilder sb) {
            sb.append(newLine());
        }

        public static String newLine() {
            return "<br>";
        }
    }

}
