/*
 * Reply for a product detail request, where content is a JSON array of products.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.Product;

public class ProductDetailResponse extends BaseStatusResponse {
    private static final long serialVersionUID = -2219390158416863095L;
    public Product[] content;
}
