/*
 * Reply for product finishes, which keeps its parsed payload private and exposes it only through a
 * null-tolerant getter.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.ProductFinish;

public class ProductFinishResponse extends BaseStatusResponse {
	private static final long serialVersionUID = -2219390158416863095L;
	
	private Content content;

	private static class Content {
		public ProductFinish[] lists;
	}
	
	/**
	 * Returns a new empty array when content or its list is absent, so callers can iterate without
	 * checking for null.
	 */
	public ProductFinish[] getData() { 
		if (content == null || content.lists == null) {
			return new ProductFinish[0];
		}
		return content.lists;
	}
	
	public boolean hasData() {
		return getData().length > 0;
	}
}
