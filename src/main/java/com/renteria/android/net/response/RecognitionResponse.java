/*
 * Reply for a recognition request. Under "data" it holds a list of colour categories, and each
 * category has three name variants and a Cat that groups products and inspiration cases. Each list
 * is wrapped in an Items object whose "lists" key holds the entries.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.Inspiration;
import com.renteria.android.bean.Product;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecognitionResponse extends BaseStatusResponse {
	private static final long serialVersionUID = -8388247165813065735L;

	@SerializedName("data")
	public ColorCats data;

	/**
	 * Generic wrapper matching the JSON shape {"lists": [...]}, used for both products and
	 * inspirations.
	 */
	public static class Items<T> {
		@SerializedName("lists")
		public ArrayList<T> items;
	}

	public static class Cat {
		@SerializedName("product")
		public Items<Product> products;

		@SerializedName("inspirations")
		public Items<Inspiration> cases;

		/**
		 * Returns the parsed list itself, so changes to it show in the response. A fresh empty
		 * list comes back when either level is missing.
		 */
		public ArrayList<Product> getProducts() {
			if (products == null || products.items == null)
				return new ArrayList<Product>(0);
			return products.items;
		}

		public ArrayList<Inspiration> getCases() {
			if (cases == null || cases.items == null)
				return new ArrayList<Inspiration>(0);
			return cases.items;
		}
	}

	public static class ColorCat {
		/**
		 * The JSON key "name" goes to zhName, "ename" to name and "fname" to twName.
		 */
		@SerializedName("name")
		public String zhName;
		@SerializedName("ename")
		public String name;
		@SerializedName("fname")
		public String twName;
		@Expose(serialize = false)
		public Cat cat;
	}

	public static class ColorCats {
		public ArrayList<ColorCat> cats;
	}
}
