/*
 * Delivers a received list of products in a series, with an optional sort value that stays null
 * when the one-argument constructor is used.
 */
package com.renteria.android.event;

import com.renteria.android.bean.Product;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * product list in series 'data received' event
 * 
 */
public class SeriesProductListResponseEvent extends Event {

    public ArrayList<Product> data;

    public String sort;

    /**
     * @param data
     */
    public SeriesProductListResponseEvent(ArrayList<Product> data) {
        super();
        this.data = data;
    }


    public SeriesProductListResponseEvent(Product[] data, String sort) {
        // Copies the array into a resizable ArrayList; data must not be null.
        this(new ArrayList<Product>(Arrays.asList(data)), sort);
    }


    public SeriesProductListResponseEvent(ArrayList<Product> data, String sort) {
        super();
        this.data = data;
        this.sort = sort;
    }
}
