/*
 * Each constant owns one product list, stored as a Gson JSON array in one shared preferences file
 * under the constant's name, and carries the statistic type it reports. Every operation reads the
 * whole list, changes it and writes all of it back. The methods are synchronized on the constant,
 * so updates to one list do not interleave, while different lists lock independently.
 */
package com.renteria.android.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renteria.android.App;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.UserStatistic;

import java.util.ArrayList;

/**
 * The favourite, apply (cart), share and compare lists, kept in insertion order without
 * duplicates, as JSON in the preferences so that they outlast a restart.
 */
public enum ProductOperationManager {
    favorite(UserStatistic.TYPE_FAVOURITE), apply(UserStatistic.TYPE_APPLY), share(UserStatistic.TYPE_SHARE),
    compare(UserStatistic.TYPE_COMPARE);

    private static final String PREF_NAME = "pref_product_operation";

    public final int statisticType;

    ProductOperationManager(int statisticType) {
        this.statisticType = statisticType;
    }

    public synchronized boolean contains(Product product) {
        return getData().contains(product);
    }

    public synchronized boolean add(Product product) {
        ArrayList<Product> data = getData();
        // Duplicates are judged by Product's equals. An equal product already in the list leaves
        // the list as it was and returns false.
        if (data.contains(product)) {
            return false;
        }
        data.add(product);
        save(data);
        return true;
    }

    public synchronized boolean remove(Product product) {
        ArrayList<Product> data = getData();
        boolean removed = data.remove(product);
        // The list is written back even when nothing was removed.
        save(data);
        return removed;
    }

    public synchronized void clear() {
        save(new ArrayList<Product>());
    }

    public synchronized ArrayList<Product> getData() {
        String json = PreferenceUtil.getString(App.getInstance(), PREF_NAME, name());
        // No stored JSON yet gives a fresh empty list. Each call deserialises a new list, so a
        // change to the returned list reaches the store only through add, remove or clear.
        if (json == null) {
            return new ArrayList<Product>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<Product>>() {}.getType());
    }

    private void save(ArrayList<Product> data) {
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, name(), new Gson().toJson(data));
    }
}
