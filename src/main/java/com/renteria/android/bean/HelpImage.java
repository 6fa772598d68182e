package com.renteria.android.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One help page image, the help counterpart of {@link AboutContent.Image}.
 */
public class HelpImage extends TimeFields implements Banner {
    private static final long serialVersionUID = 4137785417310851853L;
    public String id;
    public String openFlg;
    @SerializedName("path")
    public String url;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HelpImage && o.hashCode() == hashCode();
    }
}
