/*
 * Gson-mapped finish option keyed by finish_id, with a localized name from LocaleNameFields, a
 * localized description and an image path.
 */
package com.renteria.android.bean;

import com.renteria.android.net.API;
import com.renteria.android.utils.LocaleManager;
import com.google.gson.annotations.SerializedName;

public class ProductFinish extends LocaleNameFields {
    private static final long serialVersionUID = 6419294013776201695L;

    @SerializedName("finish_id")
    public String id;
    private String pic;

    private String descriptions;
    private String edescriptions;
    private String fdescriptions;

    public String getDesc() {
        // cn reads descriptions, tw fdescriptions and any other locale edescriptions.
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
                return descriptions;
            case tw:
                return fdescriptions;
            default:
                return edescriptions;
        }
    }

    /**
     * Returns API.getAbsoluteImgPath of the stored value.
     */
    public String getPic() {
        return API.getAbsoluteImgPath(pic);
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by the finish_id hash, so a null id matches another null id, since both hash
        // the text "null".
        return o instanceof ProductFinish && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode();
    }
}
