/*
 * Shows the products in ProductOperationManager.compare as a grid of images tinted with each
 * product's colour. Tapping a cell opens the detail pager on the adapter's list at that position.
 * A cell's delete button asks for confirmation and then removes the product from the adapter list
 * and from the compare manager. The list is loaded only in onCreate.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.ui.fragment.dialog.SimpleMessageDialog;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.utils.ProductOperationManager;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.CompareDeletableImageView;

public class CompareActivity extends BackableTitleBarActivity implements AdapterView.OnItemClickListener {

    GridView mCompareGrid;
    CompareAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
        mCompareGrid = findViewById(R.id.compare_grid);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mCompareGrid);
        // The empty view replaces the grid whenever the adapter holds no products, including after
        // the last one is deleted.
        mCompareGrid.setEmptyView(findViewById(R.id.list_empty_view));
        mAdapter = new CompareAdapter(this);
        mCompareGrid.setOnItemClickListener(this);
        mCompareGrid.setAdapter(mAdapter);
        // Read once, so products added to the compare list elsewhere appear only when this screen
        // is created again.
        mAdapter.update(ProductOperationManager.compare.getData());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Passes the adapter's current list, so the pager indexes match the grid after deletions.
        SeriesProductDetailActivity.start(this, mAdapter.getData(), position);
    }

    static class CompareAdapter extends AbsViewHolderAdapter<Product> {
        /**
         * Needed to show the delete confirmation dialog from inside the adapter.
         */
        FragmentManager fm;

        public CompareAdapter(FragmentActivity context) {
            super(context, R.layout.item_grid_compare);
            fm = context.getSupportFragmentManager();
        }

        @Override
        protected void bindData(int pos, Product item) {
            CompareDeletableImageView compareImg = getViewFromHolder(R.id.compare_deletable_img);
            compareImg.displayImage(item.imgSmall);
            // One colour tints the delete button, the title and the subtitle, keeping each cell in
            // its product's colour.
            int indexColor = item.getIndexColor();
            compareImg.setBtnTint(indexColor);
            compareImg.setTitle(item.code);
            compareImg.getTitleView().setTextColor(indexColor);
            compareImg.setSubTitle(item.getName());
            compareImg.getSubTitleView().setTextColor(indexColor);
            // A new listener per bind, because recycled cells would otherwise keep an old
            // position.
            compareImg.setOnDeleteBtnClickListener(new DeleteBtnClickListener(pos));
        }

        class DeleteBtnClickListener implements View.OnClickListener {

            int pos;

            public DeleteBtnClickListener(int position) {
                pos = position;
            }

            @Override
            public void onClick(View v) {

                String strFormat = getContext().getString(R.string.format_dialog_product_delete);
                SimpleMessageDialog.show(fm, strFormat, new Runnable() {

                    @Override
                    public void run() {
                        // Removes by the position captured at bind time, refreshes the grid so
                        // remaining cells rebind with new positions, then drops the same Product
                        // object from the compare manager.
                        Product p = getData().remove(pos);
                        notifyDataSetChanged();
                        ProductOperationManager.compare.remove(p);
                    }
                });
                
            }
        }
    }

}
