/*
 * Gson-mapped inspiration entry with a localized name, title and subtitle, a cover and picture,
 * and its related products. The title getters choose by current locale: cn uses the plain field,
 * tw the _tw field and any other locale the _en field.
 */
package com.renteria.android.bean;

import com.renteria.android.net.API;
import com.renteria.android.utils.LocaleManager;

public class Inspiration extends LocaleNameFields {

    private static final long serialVersionUID = 2892208042711249746L;
    public String id;
    public String type;
    private String cover;
    private String pic;
    public String inspiration;
    private String title;
    private String title_tw;
    private String title_en;
    private String subtitle;
    private String subtitle_tw;
    private String subtitle_en;
    public String openFlg;
    /**
     * Nested product objects, deserialized as full Product beans.
     */
    public Product[] product;

    public String getTitle() {
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
                return title;
            case tw:
                return title_tw;
            default:
                return title_en;
        }
    }

    public String getSubTitle() {
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
                return subtitle;
            case tw:
                return subtitle_tw;
            default:
                return subtitle_en;
        }
    }

    /**
     * Both image getters return API.getAbsoluteImgPath of the stored value rather than the value
     * itself.
     */
    public String getCover() {
        return API.getAbsoluteImgPath(cover);
    }

    public String getPic() {
        return API.getAbsoluteImgPath(pic);
    }
}
