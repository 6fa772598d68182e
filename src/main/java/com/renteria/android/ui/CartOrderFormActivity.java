/*
 * Shows the products queued in ProductOperationManager.apply as an order form, where each row
 * carries an editable quantity and a footer form collects the applicant's fields. On creation the
 * list comes from saved state if present, otherwise every queued product is wrapped with a
 * starting count of 1. The row counters write their changes into the wrapper items, and
 * onFormSubmit reads the counts back from mProducts, so the adapter and mProducts must share the
 * same wrappers. Submitting sends product codes and counts as two parallel string arrays with the
 * form map; only a success response clears the apply list and closes the screen.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.BaseStatusResponse;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.utils.ProductOperationManager;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.CartOrderFormView;
import com.renteria.android.widget.view.ImageLoaderView;
import com.renteria.android.widget.view.NumCounterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class CartOrderFormActivity extends BackableTitleBarActivity implements CartOrderFormView.OnCartOrderFormActionListener {

    /**
     * Bundle key under which the wrapped product list is saved and restored.
     */
    private static final String EXTRA_KEY_PRODUCTS = "EXTRA_KEY_PRODUCTS";

    /**
     * Starting count for each product and also the lowest value a row counter allows.
     */
    private static final int DEFAULT_APPLY_COUNT = 1;

    /**
     * Saved as a Serializable on recreation, so edited counts survive rotation; this requires
     * Product to be serializable as well.
     */
    ArrayList<CountableWrapper<Product>> mProducts;
    OrderAdapter mAdapter;
    ListView mOrderList;
    CartOrderFormView mOrderForm;

    /**
     * Passes no extras: the products are read from the apply manager in onCreate.
     */
    public static void start(Context context) {
        ContextUtil.startActivity(context, CartOrderFormActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_order_form_list);
        // restore
        if(!restoreExtras(savedInstanceState)){
            // No saved list, so every product in the apply list starts at DEFAULT_APPLY_COUNT;
            // three queued products give three wrappers, each with count 1.
            ArrayList<Product> data = ProductOperationManager.apply.getData();
            mProducts = new ArrayList<CountableWrapper<Product>>(data.size());
            for (Product product : data) {
                mProducts.add(new CountableWrapper<Product>(product));
            }
           
        }
        
        mOrderList = findViewById(R.id.cart_order_list);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mOrderList);
        // Header and footer are added before setAdapter, which older ListView versions require.
        addHeaderAndFooter();
        
        mAdapter = new OrderAdapter(this);
        mOrderList.setAdapter(mAdapter);
        mAdapter.update(mProducts);
        
    }

    /**
     * Returns true only when the bundle holds the product key; on a first launch the bundle is
     * null, so the list is rebuilt from the apply manager.
     */
    @Override
    protected boolean restoreExtras(Bundle extras) {
        if(extras != null && extras.containsKey(EXTRA_KEY_PRODUCTS)){
            mProducts = (ArrayList<CountableWrapper<Product>>) extras.getSerializable(EXTRA_KEY_PRODUCTS);
            return true;
        }
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same wrappers the counters edit, so the current quantities are what gets
        // restored.
        outState.putSerializable(EXTRA_KEY_PRODUCTS, mProducts);
    }

    private void addHeaderAndFooter() {
        mOrderList.addHeaderView(View.inflate(this, R.layout.widget_cart_order_list_header, null));
        // The footer form reports submit and cancel back to this activity through the listener set
        // on the next line.
        mOrderForm = new CartOrderFormView(this);
        mOrderForm.setOnCartOrderFormActionListener(this);
        mOrderList.addFooterView(mOrderForm);
    }

    @Override
    public void onFormSubmit(boolean hasEmptyValue, Map<String, String> formMap) {
        // If any form field is empty, nothing is sent and the screen stays open.
        if (hasEmptyValue) {
            return;
        }
        // Index i of pCode pairs with index i of pQuantity; codes A and B with counts 2 and 1 give
        // ["A","B"] and ["2","1"].
        int len = mProducts.size();
        // Final because the success callback reuses the codes for tracing.
        final String[] pCode = new String[len];
        String[] pQuantity = new String[len];
        
        int i = 0;
        for (CountableWrapper<Product> wrapper : mProducts) {
            pCode[i] = wrapper.obj.code;
            pQuantity[i] = wrapper.count.toString();
            i++;
        }
        
        Request.productApply(this, pCode, pQuantity, formMap, new BaseResponseHandler<BaseStatusResponse>() {

            @Override
            public void onParseSuccess(BaseStatusResponse resp, String rawString) {
                // The server message is shown whether or not the request succeeded.
                App.showShortToast(resp.msg);
                if (resp.isSuccess()) {
                    Request.traceProductBehavior(App.getInstance(), "applyProductSuccess", pCode);
                    // The apply list is cleared only after success, so a failed request leaves the
                    // queued products in place for another try.
                    ProductOperationManager.apply.clear();
                    onBackPressed();
                }
            }

        });
    }

    @Override
    public void onFormCancel() {
        // Cancelling only leaves the screen; the apply list is untouched.
        onBackPressed();
    }

    /**
     * Pairs a bean with a quantity and is Serializable so the list fits in a Bundle; T must also
     * be serializable for that write to work.
     */
    static class CountableWrapper<T> implements Serializable {

        private static final long serialVersionUID = -8561400421269160043L;
        
        /**
         * count is boxed from an int here, so a wrapper built through either constructor never
         * starts with a null count, which onFormSubmit's toString relies on.
         */
        public CountableWrapper(T bean, int count) {
            this.count = count;
            obj = bean;
        }

        public CountableWrapper(T bean) {
            this(bean, DEFAULT_APPLY_COUNT);
        }

        public Integer count;
        public T obj;
    }

    static class OrderAdapter extends AbsViewHolderAdapter<CountableWrapper<Product>> {

        public OrderAdapter(Context context) {
            super(context, R.layout.item_list_cart_order_form);
        }

        @Override
        protected void bindData(int pos, CountableWrapper<Product> item) {
            bindText(R.id.product_code, item.obj.code);
            bindText(R.id.product_name, item.obj.getName());
            ImageLoaderView bannerImg = getViewFromHolder(R.id.product_banner);
            bannerImg.displayImage(item.obj.imgSmall);
            NumCounterView numCounter = getViewFromHolder(R.id.num_counter);
            // Each quantity is kept between DEFAULT_APPLY_COUNT and 99.
            numCounter.setMin(DEFAULT_APPLY_COUNT);
            numCounter.setMax(99);
            // The listener is attached before setValue, so any callback that setValue raises
            // writes to this row's item rather than the one the recycled view showed before.
            numCounter.setOnNumChangedListener(new NumChangedListener(pos));
            numCounter.setValue(item.count);
        }

        /**
         * Holds the adapter data index captured at bind time, so a change is written to the
         * matching wrapper.
         */
        class NumChangedListener implements NumCounterView.OnNumChangedListener {
            int pos;

            public NumChangedListener(int position) {
                pos = position;
            }

            @Override
            public void onNumChanged(int count) {
                // The count is stored in the wrapper itself so it outlives view recycling and is
                // what gets saved and submitted.
                getData().get(pos).count = count;
                System.out.println(count);
            }

        }
    }
}
