/*
 * Series entry for the home screen that adds a noTitle flag and resolves a bundled raw resource
 * named from its id.
 */
package com.renteria.android.bean;

import com.renteria.android.App;
import com.google.gson.annotations.SerializedName;

public class HomeSeries extends SimpleSeries {
    private static final long serialVersionUID = -4812684717003860326L;

    public static final String COMPLEMENTARY_PRODUCTS_HK = "x_hk";
    public static final String COMPLEMENTARY_PRODUCTS_CN = "x_cn";
    public static final String NEW_PRODUCT_ID_2016 = "2016";

    @SerializedName("notitle")
    public boolean noTitle;

    public int getRawResId() {
        // Builds "hs_" + id + suffix; with the empty suffix, id "20" looks up raw/hs_20, and
        // getIdentifier returns 0 when no such resource exists.
        return App.getInstance().getResources().getIdentifier("hs_" + id + getCountryImageNameSuffix(id), "raw", App.getInstance().getPackageName());
    }

    public boolean isNoTitle() {
        return noTitle;
    }

    private String getCountryImageNameSuffix(String id) {
        return "";
    }
}
