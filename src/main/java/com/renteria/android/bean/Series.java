/*
 * Groups products by series for expandable lists. getSeriesMapping parses the series catalogue
 * from the home_series string resource. createSeries uses that catalogue to bucket a product
 * collection into Series objects by serialId. GroupWrapper adapts each Series, with a column
 * count, for ColumnExpandListAdapter. Each Series owns its own product list, which the adapter
 * Group methods read and modify directly.
 */
package com.renteria.android.bean;

import android.util.Log;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.widget.AbsViewHolderExpandListAdapter;
import com.renteria.android.widget.ColumnExpandListAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class Series extends SimpleSeries implements AbsViewHolderExpandListAdapter.Group<Product> {

    private static final long serialVersionUID = -7403213033032427321L;

    /**
     * Owned list: setData copies into it and getData exposes it live, so removeChild and outside
     * changes act on the same contents.
     */
    private ArrayList<Product> data = new ArrayList<>();

    public Series(){

    }
    public Series(String serialId, String serialName) {
        this();
        this.id = serialId;
        this.name = serialName;
    }

    /**
     * Copies only id, desc and name; the product list starts empty.
     */
    public Series(SimpleSeries series) {
        this.id = series.id;
        this.desc = series.desc;
        this.name = series.name;
    }

    public void setData(List<Product> data) {
        // Clears first, so repeated calls replace the contents instead of appending.
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public List<Product> getData() {
        return this.data;
    }

    @Override
    public int getChildrenCount() {
        return data.size();
    }

    @Override
    public Product removeChild(int i) {
        return data.remove(i);
    }

    @Override
    public Product getChild(int i) {
        return data.get(i);
    }

    public static HashMap<String, SimpleSeries> getSeriesMapping() {
        // Builds a new map on every call; when the resource JSON has duplicate ids, the later
        // entry wins.
        HashMap<String, SimpleSeries> mapping = new HashMap<>();
        String homeSeries = App.getInstance().getString(R.string.home_series);
        ArrayList<SimpleSeries> series = new Gson().fromJson(homeSeries, new TypeToken<ArrayList<SimpleSeries>>() {
        }.getType());
        for (SimpleSeries s : series) {
            mapping.put(s.id, s);
        }
        return mapping;
    }

    public static ArrayList<Series> createSeries(Collection<Product> data) {

        HashMap<String, SimpleSeries> seriesMapping = getSeriesMapping();

        HashMap<String, Series> series = new HashMap<>();
        for (Product product : data) {
            String serialId = product.serialId;
            // Products are bucketed by serialId, and within a series they keep the input order.
            Series serial = series.get(serialId);
            if (serial == null) {
                SimpleSeries simpleSeries = seriesMapping.get(product.serialId);
                // Products whose serialId is missing from the catalogue are logged and dropped,
                // not grouped.
                if (simpleSeries == null) {// 未找到对应的series数据
                    Log.e("@@@", product.serialId + "  NULL");
                    continue;
                }
                serial = new Series(simpleSeries);
                series.put(product.serialId, serial);
            }
            serial.data.add(product);
        }
        // The order of the returned series follows HashMap iteration, not the catalogue or input
        // order.
        return new ArrayList<>(series.values());
    }

    public static class GroupWrapper extends ColumnExpandListAdapter.ColumnGroupWrapper<Product> {
        private static final long serialVersionUID = -4760958880796717327L;
        private Series series;

        public GroupWrapper(Series series, int column) {
            // Keeps its own reference to the Series so getSeries can return the concrete type.
            super(series, column);
            this.series = series;
        }

        public Series getSeries() {
            return series;
        }

        public static ArrayList<GroupWrapper> createGroup(Collection<Product> data, int column) {
            ArrayList<Series> series = Series.createSeries(data);
            ArrayList<GroupWrapper> groups = new ArrayList<>();
            for (Series serie : series) {
                groups.add(new GroupWrapper(serie, column));
            }
            return groups;
        }
    }
}
