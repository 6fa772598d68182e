/*
 * A titled image that adds a new-product flag and fills the image, title and flag from a Product.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renteria.android.R;
import com.renteria.android.bean.Product;

public class ProductThumbImageView extends TitlableImageView {
    public ProductThumbImageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProductThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductThumbImageView(Context context) {
        super(context);
    }

    /**
     * Set from init(), which the superclass constructor calls before this class's field
     * initializers run; it has no initializer, so that assignment is not overwritten.
     */
    private View mNewFlag;

    @Override
    protected void init() {
        super.init();
        inflate(getContext(), R.layout.widget_flag_new, this);
        mNewFlag = findViewById(R.id.flag_new_img);
    }

    public void bindProduct(Product product) {
        // Name and code are joined by <br>, and setTitle parses Strings as HTML, so they show on
        // two lines.
        setTitle(product.getName() + "<br>" + product.code);
        displayImage(product.imgSmall);
        mNewFlag.setVisibility(product.isNewProduct() ? View.VISIBLE : View.GONE);
    }
}
