/*
 * Lists favourite products grouped by series, several to a row in an expandable list, under an
 * action bar that switches an edit mode and clears all favourites. The data is read again from
 * ProductOperationManager.favorite on each onStart, so changes made on other screens appear on
 * return. Clicks on a group button, a delete button or a cell all reach onColumnItemClickListener,
 * which tells them apart by an optional flag. A series header opens the series look-up, a delete
 * asks for confirmation and then removes the product from the adapter and the manager, and a plain
 * cell opens the detail pager.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.ui.fragment.dialog.SimpleMessageDialog;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.utils.ProductOperationManager;
import com.renteria.android.widget.ColumnExpandedListAdapter;
import com.renteria.android.widget.ViewHolder;
import com.renteria.android.widget.view.DeletableImageView;
import com.renteria.android.widget.view.FavouriteActionBar;

import java.util.ArrayList;
import java.util.List;

public class FavouriteActivity extends BackableTitleBarActivity implements FavouriteActionBar.OnFavouriteActionBtnClickListener {

    FavouriteAdapter mAdapter;
    ExpandableListView mFavoriteList;
    FavouriteActionBar mFavActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        mFavoriteList = findViewById(R.id.favourite_list);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mFavoriteList);
        mFavoriteList.setEmptyView(findViewById(R.id.list_empty_view));
        mAdapter = new FavouriteAdapter(getSupportFragmentManager(), mFavoriteList);
        mFavoriteList.setAdapter(mAdapter);
        mFavActionBar = findViewById(R.id.favourite_actionbar);
        mFavActionBar.setOnFavouriteActionBtnClickListener(this);
        // The screen starts outside edit mode, with delete buttons hidden.
        mFavActionBar.setEditMode(false);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ArrayList<Product> data = ProductOperationManager.favorite.getData();
        // Regrouped on every start; the 3 here is the same value FavouriteAdapter passes to its
        // superclass.
        mAdapter.update(Series.GroupWrapper.createGroup(data, 3));
    }
    
    @Override
    public void onEditBtnClick() {
        mAdapter.setEditableMode(true);
    }

    @Override
    public void onClearBtnClick() {
        // With nothing listed, no dialog is shown and edit mode stays as it is.
        if (mAdapter.isEmpty()) {
            return;
        }
        String strFormat = getResources().getString(R.string.format_dialog_fav_product_clear);
        // On confirmation the manager is cleared first, then the adapter, so both end up empty
        // together.
        SimpleMessageDialog.show(getSupportFragmentManager(), strFormat, new Runnable() {
            
            @Override
            public void run() {
                ProductOperationManager.favorite.clear();
                mAdapter.clear();
            }
        });
        // Edit mode is left right away, before the user answers the dialog.
        mAdapter.setEditableMode(false);
    }

    @Override
    public void onCompleteBtnClick() {
        mAdapter.setEditableMode(false);
    }

    static class FavouriteAdapter extends ColumnExpandedListAdapter<Series.GroupWrapper, Product> {
        /**
         * Negative marker values passed as the optional click argument; cell clicks pass none,
         * which is how they are told apart.
         */
        private static final int SERIES_HEADER_FLAG = -2;
        private static final int DELETE_BTN_FLAG = -1;
        private boolean isEditableMode;
        FragmentManager fragmentManager;

        public FavouriteAdapter(FragmentManager fm, ExpandableListView listView) {
            super(listView, R.layout.item_list_fav_group, R.layout.item_list_fav_column, 3);
            fragmentManager = fm;
        }

        public void setEditableMode(boolean editableMode) {
            // An unchanged mode returns early and skips a redraw.
            if (isEditableMode == editableMode) {
                return;
            }
            isEditableMode = editableMode;
            notifyDataSetChanged();
        }

        public boolean isEditableMode() {
            return isEditableMode;
        }


        @Override
        public void bindGroupData(int groupPos, Series.GroupWrapper groupWrapper, boolean isExpanded) {
            Button groupBtn = getGroupViewFromHolder(R.id.group_series);
            groupBtn.setText(groupWrapper.getSeries().name);
            
            // The zero header and child positions are placeholders; a header click only needs the
            // group position.
            registerItemClickListener(groupBtn, groupPos, 0, 0, SERIES_HEADER_FLAG);
            
        }

        @Override
        public void bindColumnData(int groupPos, int headerPos, int childPos, View v, Product data) {
            DeletableImageView deletableImgView = ViewHolder.getView(v, R.id.deletable_img);
            // INVISIBLE rather than GONE keeps the button's space, so cells keep their layout when
            // edit mode changes.
            deletableImgView.setDeleteBtnVisibility(isEditableMode ? View.VISIBLE : View.INVISIBLE);
            deletableImgView.bindProduct(data);

            registerItemClickListener(deletableImgView.getDeleteBtn(), groupPos, headerPos, childPos, DELETE_BTN_FLAG);
            registerItemClickListener(v, groupPos, headerPos, childPos);
            
        }


        @Override
        public void onColumnItemClickListener(int groupPos, int headerPos, int childPos, int... optional) {
            // A flag means the group button or a delete button was tapped; no flag means the cell
            // itself.
            if(optional.length > 0){
                if(optional[0] == DELETE_BTN_FLAG){
                    removeProductBtnClick(groupPos, headerPos, childPos);
                } else if (optional[0] == SERIES_HEADER_FLAG){
                    Series series = getData().get(groupPos).getSeries();
                    SeriesProductLookUpActivity.start(getContext(), series);
                }
            } else {
                List<Product> list = getData().get(groupPos).getSeries().getData();
                // The flat index is row times column count plus column; with three columns, row 2
                // column 1 gives 7 in the series' product list.
                SeriesProductDetailActivity.start(getContext(), list, headerPos * getColumn() + childPos);
            }
        }

        /**
         * Positions are final so the confirmation callback can use them after the dialog closes.
         */
        protected void removeProductBtnClick(final int groupPos, final int headerPos, final int childPos) {
            String strFormat = getContext().getResources().getString(R.string.format_dialog_product_delete);
            SimpleMessageDialog.show(fragmentManager, strFormat, new Runnable() {

                @Override
                public void run() {
                    // The product is taken out of the adapter, only that group is refreshed, and
                    // then the same Product is removed from the favourites manager.
                    Product p = removeColumnChild(groupPos, headerPos, childPos);
                    notifyColumnDataSetChanged(groupPos);
                    onRemoveProduct(p);
                }
            });
        }

        public void onRemoveProduct(Product product) {
            ProductOperationManager.favorite.remove(product);
        }

    }
}
