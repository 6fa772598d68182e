/*
 * Reply for a product search, giving a result type string and the matching products under
 * "product_detail".
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.Product;
import com.google.gson.annotations.SerializedName;

public class SearchProductResponse extends BaseStatusResponse {
	private static final long serialVersionUID = -8388247165813065735L;

	public SearchContent content;

	public static class SearchContent {
		@SerializedName("result_type")
		public String type;

		@SerializedName("product_detail")
		public Product[] data;
	}
}
