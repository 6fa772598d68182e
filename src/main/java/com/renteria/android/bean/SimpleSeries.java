/*
 * Minimal series entry with an id, a name and a description.
 */
package com.renteria.android.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SimpleSeries implements Serializable {
    private static final long serialVersionUID = -4812684717003860326L;

    public String id;
    public String desc;
    public String name;

    public boolean isWoodGrains() {
        // True only when id is exactly "20"; null gives false.
        return "20".equalsIgnoreCase(id);
    }

    public String getFormattedName() {
        // Strips newlines; a null or empty name gives an empty string.
        return !TextUtils.isEmpty(name) ? name.replaceAll("\n", "") : "";
    }
}
