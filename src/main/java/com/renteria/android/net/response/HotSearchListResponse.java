/*
 * Reply for the hot-search list, wrapping a count and an array of products inside content.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotSearchListResponse extends BaseStatusResponse {

    private static final long serialVersionUID = -3605751391451518877L;

    public HotSearchContent content;

    public static class HotSearchContent implements Serializable {

        private static final long serialVersionUID = -2412782186860389586L;

        /**
         * The count arrives as text under "list_num" and is kept as a String, not parsed.
         */
        @SerializedName("list_num")
        public String num;

        /**
         * Filled from the JSON key "lists", which is the field's own name.
         */
        public Product lists[];

    }

}
