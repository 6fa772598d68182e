/*
 * Contract for banner items: an identifier plus the image URL to load.
 */
package com.renteria.android.bean;

public interface Banner {
    public String getId();

    public String getUrl();
}
