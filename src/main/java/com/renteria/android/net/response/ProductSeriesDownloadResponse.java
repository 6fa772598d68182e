/*
 * Reply for downloading one product series, with content holding a total count and that series'
 * products. OfflineResDownloadService parses it and caches the list.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.Product;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductSeriesDownloadResponse extends BaseStatusResponse {

    private static final long serialVersionUID = 2459902220223923400L;

    public Content content;

    /**
     * Only checks content; a present content can still have a null productList.
     */
    public boolean hasNullContent() {
        return content == null;
    }

    public static class Content implements Serializable {

        private static final long serialVersionUID = 1336331562856471028L;

        /**
         * Read from "total_num"; if the key is missing it stays 0.
         */
        @SerializedName("total_num")
        public int totalNum;

        @SerializedName("product_list")
        public Product[] productList;

    }

}
