/*
 * Counts how often the user views or acts on series, products and inspirations, keyed by their id
 * or code, and keeps the counts as one JSON string in shared preferences. Each update call with a
 * non-null item loads the whole record from preferences, increments one counter in the map that
 * its type constant selects, and writes the whole record back, so no counts are held in memory
 * between calls. getStatistic parses the stored JSON with Gson and fills any missing maps, and
 * clear deletes the entry so counting starts again from empty.
 */
package com.renteria.android.bean;

import android.text.TextUtils;

import com.renteria.android.App;
import com.renteria.android.utils.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 *  user behavior statistic info
 */
public class UserStatistic {

    private static final String PREF_NAME = "pref_user";

    private static final String PREF_KEY = "statistic";

    @SerializedName("product_index")
    private HashMap<String, Integer> seriesIndex;

    @SerializedName("product_list")
    private HashMap<String, Integer> seriesGrid;

    @SerializedName("product_detail")
    private HashMap<String, Integer> productDetail;

    @SerializedName("product_detail_image")
    private HashMap<String, Integer> productDetailImage;

    private HashMap<String, Integer> inspiration;

    private HashMap<String, Integer> favorite;

    private HashMap<String, Integer> compare;

    private HashMap<String, Integer> apply;

    private HashMap<String, Integer> share;


    /**
     * Gson leaves a map null when its key is absent from the stored JSON, as with the "{}"
     * default, so each null map is replaced with an empty one. Callers can then index the maps
     * without null checks. Returns this for chaining.
     */
    private UserStatistic getAll() {
        if (seriesIndex == null) {
            seriesIndex = new HashMap<String, Integer>();
        }

        if (seriesGrid == null) {
            seriesGrid = new HashMap<String, Integer>();
        }

        if (productDetail == null) {
            productDetail = new HashMap<String, Integer>();
        }

        if (productDetailImage == null) {
            productDetailImage = new HashMap<String, Integer>();
        }

        if (inspiration == null) {
            inspiration = new HashMap<String, Integer>();
        }

        if (favorite == null) {
            favorite = new HashMap<String, Integer>();
        }

        if (compare == null) {
            compare = new HashMap<String, Integer>();
        }

        if (apply == null) {
            apply = new HashMap<String, Integer>();
        }

        if (share == null) {
            share = new HashMap<String, Integer>();
        }

        return this;
    }


    /*----------------------------------------------------*/

    public static void updateSeriesCount(SimpleSeries series, boolean isIndex) {
        if (series != null) {
            // Series counts go to the index map when isIndex is true, otherwise to the grid map,
            // keyed by the series id.
            int type = isIndex ? TYPE_INDEX : TYPE_GRID;
            updateCountAndPersistence(type, series.id);
        }
    }


    public static void updateProductCount(Product product, int type) {
        if (product != null) {
            // The caller picks the map with any TYPE_ constant, such as TYPE_DETAIL or
            // TYPE_FAVOURITE, and the key is the product code.
            updateCountAndPersistence(type, product.code);
        }
    }


    public static void updateInspirationCount(Inspiration inspire) {
        if (inspire != null) {
            updateCountAndPersistence(TYPE_INSPIRATION, inspire.id);
        }
    }


    /*-----------------------------------------------------*/

    public static final int TYPE_INDEX = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_DETAIL = 3;
    public static final int TYPE_DETAIL_IMG = 4;
    public static final int TYPE_INSPIRATION = 5;
    public static final int TYPE_FAVOURITE = 6;
    public static final int TYPE_COMPARE = 7;
    public static final int TYPE_APPLY = 8;
    public static final int TYPE_SHARE = 9;

    private static void updateCountAndPersistence(int type, String key) {
        UserStatistic statistic = getStatistic();
        HashMap<String, Integer> map;

        switch (type) {
            case TYPE_INDEX:
                map = statistic.seriesIndex;
                break;

            case TYPE_GRID:
                map = statistic.seriesGrid;
                break;

            case TYPE_DETAIL:
                map = statistic.productDetail;
                break;

            case TYPE_DETAIL_IMG:
                map = statistic.productDetailImage;
                break;

            case TYPE_INSPIRATION:
                map = statistic.inspiration;
                break;

            case TYPE_FAVOURITE:
                map = statistic.favorite;
                break;

            case TYPE_COMPARE:
                map = statistic.compare;
                break;

            case TYPE_APPLY:
                map = statistic.apply;
                break;

            case TYPE_SHARE:
                map = statistic.share;
                break;

            // An unknown type counts into a throwaway map, so nothing is recorded for it, but the
            // record is still read and written back.
            default:
                map = new HashMap<String, Integer>(0);
        }

        updateCount(map, key);

        // store it
        // Serializes with the SerializedName keys, so the stored JSON matches what getStatistic
        // parses.
        String json = new Gson().toJson(statistic);
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY, json);
        App.debug("Statistic Json store ->", json);
    }


    private static void updateCount(HashMap<String, Integer> map, String key) {
        Integer i = map.get(key);
        // A key not seen yet starts at 0, so its first update stores 1; a key already at 2 becomes
        // 3.
        i = i == null ? 0 : i;
        map.put(key, ++i);
    }


    public static UserStatistic getStatistic() {
        String json = getStatisticJsonData();
        // The "{}" fallback from getStatisticJsonData gives Gson an object to build, so statistic
        // is an instance even before anything has been stored.
        UserStatistic statistic = new Gson().fromJson(json, UserStatistic.class);
        return statistic.getAll();
    }


    /**
     * After removal, getStatisticJsonData returns "{}" and the next getStatistic yields all-empty
     * maps.
     */
    public static void clear() {
        PreferenceUtil.remove(App.getInstance(), PREF_NAME, PREF_KEY);
    }


    /**
     * get the complete user statistic json content
     *
     * @return string json
     */
    public static String getStatisticJsonData() {
        String json = PreferenceUtil.getString(App.getInstance(), PREF_NAME, PREF_KEY);
        App.debug("Statistic Json restore ->", json);
        // TextUtils.isEmpty treats a missing (null) or empty preference as no data.
        return TextUtils.isEmpty(json) ? "{}" : json;
    }
}
