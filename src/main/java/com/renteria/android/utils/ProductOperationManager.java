package com.renteria.android.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renteria.android.App;
import com.renteria.android.bean.Product;

import java.util.ArrayList;

/**
 * The favourite, apply (cart), share and compare lists, kept in insertion order without
 * duplicates, and saved as JSON so that they outlast a restart.
 */
public enum ProductOperationManager {
    favorite(6), apply(8), share(9), compare(7);

    private static final String PREF_NAME = "pref_product_operation";

    public final int statisticType;
    private ArrayList<Product> mData;

    ProductOperationManager(int statisticType) {
        this.statisticType = statisticType;
    }

    private synchronized ArrayList<Product> data() {
        if (mData == null) {
            String json = PreferenceUtil.getString(App.getInstance(), PREF_NAME, name());
            mData = json == null ? new ArrayList<Product>()
                    : new Gson().<ArrayList<Product>>fromJson(json, new TypeToken<ArrayList<Product>>() {}.getType());
        }
        return mData;
    }

    private void save() {
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, name(), new Gson().toJson(mData));
    }

    public synchronized boolean contains(Product product) {
        return data().contains(product);
    }

    public synchronized boolean add(Product product) {
        if (data().contains(product)) {
            return false;
        }
        mData.add(product);
        save();
        return true;
    }

    public synchronized boolean remove(Product product) {
        boolean removed = data().remove(product);
        save();
        return removed;
    }

    public synchronized void clear() {
        data().clear();
        save();
    }

    public synchronized ArrayList<Product> getData() {
        return new ArrayList<Product>(data());
    }
}
