/*
 * Shows the products held in ProductOperationManager.apply as an expandable list, grouped by
 * Series.GroupWrapper.createGroup with an argument of 3, under an action bar with edit, clear,
 * complete and next-step buttons. The list is rebuilt from that store each time the activity
 * starts. A data-set observer, registered from onStart to onStop, hides the action bar while the
 * adapter is empty. Clearing updates both the store and the adapter.
 */
package com.renteria.android.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.ui.fragment.dialog.SimpleMessageDialog;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.utils.ProductOperationManager;
import com.renteria.android.widget.view.CartListActionBar;

import java.util.ArrayList;

public class CartListActivity extends BackableTitleBarActivity implements CartListActionBar.OnCartListActionBtnClickListener {
    ExpandableListView mCartList;
    CartAdapter mAdapter;
    CartListActionBar mCartActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);
        mCartList = findViewById(R.id.cart_list);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mCartList);
        mCartList.setEmptyView(findViewById(R.id.list_empty_view));
        // CartAdapter reuses the favourites adapter and redirects product removal to the cart
        // store.
        mAdapter = new CartAdapter(getSupportFragmentManager(), mCartList);
        mCartList.setAdapter(mAdapter);
        mCartActionBar = findViewById(R.id.cart_list_actionbar);
        mCartActionBar.setOnCartListActionBtnClickListener(this);
        // Starts outside edit mode; the edit and complete buttons switch the adapter's editable
        // mode.
        mCartActionBar.setEditMode(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered before update, so any change notification from it already reaches the
        // observer.
        mAdapter.registerDataSetObserver(mDataSetObserver);
        ArrayList<Product> productList = ProductOperationManager.apply.getData();
        // Reloaded on every start, so changes made on other screens appear when returning.
        mAdapter.update(Series.GroupWrapper.createGroup(productList, 3));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onStart, so the observer is never
        // registered twice.
        mAdapter.unregisterDataSetObserver(mDataSetObserver);
    }

    // 数据变化时根据列表是否为空显示或隐藏操作栏
    SimpleDataSetObserver mDataSetObserver = new SimpleDataSetObserver() {
        @Override
        public void onChanged() {
            // INVISIBLE hides the bar but keeps its space in the layout.
            mCartActionBar.setVisibility(mAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onInvalidated() {
            mCartActionBar.setVisibility(mAdapter.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        }
    };

    @Override
    public void onEditBtnClick() {
        mAdapter.setEditableMode(true);
    }

    @Override
    public void onClearBtnClick() {
        // An empty cart shows no dialog.
        if (mAdapter.isEmpty()) {
            return;
        }
        String format = getResources().getString(R.string.format_dialog_apply_product_clear);
        SimpleMessageDialog.show(getSupportFragmentManager(), format,
                new Runnable() {
                    @Override
                    public void run() {
                        // The store and the adapter are cleared only on confirm, while edit mode
                        // is left right away whether or not the user confirms.
                        ProductOperationManager.apply.clear();
                        mAdapter.clear();
                    }
                });
        mAdapter.setEditableMode(false);
    }

    @Override
    public void onCompleteBtnClick() {
        mAdapter.setEditableMode(false);
    }

    @Override
    public void onNextStepBtnClick() {
        // Moving on to the order form needs at least one product.
        if (mAdapter.isEmpty()) {
            return;
        }
        CartOrderFormActivity.start(this);
    }

    static class CartAdapter extends FavouriteActivity.FavouriteAdapter {

        public CartAdapter(FragmentManager fm, ExpandableListView listView) {
            super(fm, listView);
        }

        @Override
        public void onRemoveProduct(Product product) {
            // Removes the product from ProductOperationManager.apply, the same store onStart
            // reads.
            ProductOperationManager.apply.remove(product);
        }
    }

    /**
     * Empty subclass of the abstract DataSetObserver, which gives the anonymous observer no-op
     * defaults for the callbacks it does not override.
     */
    static class SimpleDataSetObserver extends DataSetObserver {

    }
}
