/*
 * Reply that lists the available colours. Each colour entry carries an id and display names in
 * three languages, and ALL is a shared sentinel entry that represents no colour filter.
 */
package com.renteria.android.net.response;

import com.renteria.android.type.Locale;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ColorsResponse extends BaseStatusResponse {

    private static final long serialVersionUID = 2459902220334923400L;
    @SerializedName("color")
    public List<ColorEntity> colors;

    public static class ColorEntity implements Serializable {

        private static final long serialVersionUID = 1336331521856471028L;

        @SerializedName("id")
        public String id;
        @SerializedName("name_cn")
        public String nameCn;
        @SerializedName("name_tw")
        public String nameTw;
        @SerializedName("name_en")
        public String nameEn;

        /**
         * A sentinel rather than a parsed entry: its id is null, so string concatenation turns it
         * into the text "null".
         */
        public static final ColorEntity ALL;

        static {
            ColorEntity all = new ColorEntity();
            all.id = null;
            all.nameCn = "全部";
            all.nameTw = "全部";
            all.nameEn = "All";
            ALL = all;
        }

        /**
         * Chooses the name for the locale, and any locale other than cn or tw falls back to the
         * English name.
         */
        public String getName(Locale locale) {
            switch (locale) {
            case cn:
                return nameCn;
            case tw:
                return nameTw;
            default:
                return nameEn;
            }
        }

    }
}
