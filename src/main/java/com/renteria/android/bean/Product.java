/*
 * Gson-mapped product with a localized serial, description, structure, species, features and
 * finishes. Each localized getter reads LocaleManager's current locale on every call. cn returns
 * the stored values; other locales either read separate fields or translate stored keys through
 * JSON mapping tables loaded from string resources in the static initializers. Fields whose JSON
 * shape varies (features, thickness) are held as Object and converted on first access, with the
 * result replacing the raw value. The static blocks read resources through App.getInstance(), so
 * this class must not load before the application's onCreate has run.
 */
package com.renteria.android.bean;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;

public class Product extends LocaleNameFields {
    private static final long serialVersionUID = 131126059456767604L;

    private static final Gson sGson;
    private static final HashMap<String, String> mappingFeatureTW;
    private static final HashMap<String, String> mappingFeatureEN;
    private static final HashMap<String, String> mappingStructureEN;
    private static final HashMap<String, String> mappingSpeciesEN;
    /**
     * Maps raw feature keys to icon asset names; keys missing from the table give null entries.
     */
    private static final HashMap<String, String> mappingFeatureAssetIcon;
    static {
        sGson = new Gson();
        // Depends on App.getInstance() being set; loading Product earlier fails in this
        // initializer.
        Resources resources = App.getInstance().getResources();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        mappingFeatureTW = sGson.fromJson(resources.getString(R.string.mapping_feature_json_tw), type);
        mappingFeatureEN = sGson.fromJson(resources.getString(R.string.mapping_feature_json_en), type);
        mappingStructureEN = sGson.fromJson(resources.getString(R.string.mapping_structure_json_en), type);
        mappingSpeciesEN = sGson.fromJson(resources.getString(R.string.mapping_species_json_en), type);
        mappingFeatureAssetIcon = sGson.fromJson(resources.getString(R.string.mapping_feature_asset_icon_json), type);
    }

    @SerializedName("product_id")
    public String id;
    @SerializedName("product_code")
    public String code;
    @SerializedName("product_img")
    public String imgSmall;
    @SerializedName("product_img_full")
    private String imgBig;
    @SerializedName("serial_name")
    public String serial;
    @SerializedName("serial_ename")
    public String serialEN;
    @SerializedName("serial_fname")
    public String serialTW;
    public String newFlag;
    private String structure;
    private String species;
    @SerializedName("serial_id")
    public String serialId;
    @SerializedName("description_cn")
    public String descCN;
    @SerializedName("description_tw")
    public String descTW;
    @SerializedName("description_en")
    public String descEN;

    /**
     * Holds whatever Gson produced for the JSON value until getCompactedFeatures converts it to
     * String[] and stores that back.
     */
    private Object features;
    @SerializedName("index_color")
    public String indexColor;

    public String comparetimes;
    public Finish finishes;

    /**
     * Follows the same lazy pattern as features, converted to Thickness[] by getThickness.
     */
    private Object thickness;
    @SerializedName("download_url")
    public String downloadWebsite;

    public String pic;

    public String getRemoteSerial() {
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
                return serial;
            case tw:
                return serialTW;
            default:
                return serialEN;
        }
    }

    public String getImageBig() {
        return imgBig;
    }

    public boolean isNewProduct() {
        // Only the exact value "2" marks a product as new; null or any other value gives false.
        return "2".equalsIgnoreCase(newFlag);
    }

    public int getIndexColor() {
        // Only "0" selects black; null or any other value gives white.
        return "0".equalsIgnoreCase(indexColor) ? Color.BLACK : Color.WHITE;
    }

    public String getSerialName() {
        // A null or empty serialId returns an empty string without parsing the series table.
        if (TextUtils.isEmpty(serialId)) {
            return "";
        }
        // getSeriesMapping parses the home_series resource on every call, and an unknown id yields
        // an empty string. The returned name is the stored name field, whatever the locale.
        SimpleSeries series = Series.getSeriesMapping().get(serialId);
        return series != null ? series.name : "";
    }

    public Thickness[] getThickness() {
        // Once converted, the cached array is returned directly.
        if (thickness instanceof Thickness[]) {
            return (Thickness[]) thickness;
        }
        Thickness[] t = new Thickness[0];
        try {
            // Round-trips the raw Gson value through JSON to reach the typed array. A null field
            // serializes to "null" and parses back to null, so null is returned and stored in that
            // case.
            t = sGson.fromJson(sGson.toJson(thickness), new TypeToken<Thickness[]>() {
            }.getType());
        } catch (Throwable ignore) {
        } finally {
            // Runs even after a failure, so an unparsable value is replaced by the empty array and
            // not retried.
            thickness = t;
        }
        return t;
    }

    public String getStructure() {
        String s = structure;
        if (TextUtils.isEmpty(s)) {
            // A missing structure falls back to a fixed key, so the English table still has a key
            // to look up.
            s = "其他";
        }
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
            case tw:
                break;
            default:
                // Locales other than cn and tw get the English mapping, which returns null for
                // keys absent from the table; cn and tw show the stored value.
                return mappingStructureEN.get(s);
        }
        return s;
    }

    public String getSpecies() {
        String s = species;
        if (TextUtils.isEmpty(s)) {
            s = "其他";
        }
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
            case tw:
                break;
            default:
                // Same lookup as getStructure, using the species table.
                return mappingSpeciesEN.get(s);
        }
        return s;
    }

    public String getDesc() {
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
                return descCN;
            case tw:
                return descTW;
            default:
                return descEN;
        }
    }

    /**
     * For tw and the other locales, each stored feature key is translated, and keys without a
     * translation are kept.
     */
    public String[] getFeatures() {
        switch (LocaleManager.INSTANCE.getCurrentLocale()) {
            case cn:
                return getCompactedFeatures();
            case tw:
                return localeFormat(getCompactedFeatures(), mappingFeatureTW);
            default:
                return localeFormat(getCompactedFeatures(), mappingFeatureEN);
        }
    }

    private String[] getCompactedFeatures() {
        if (features instanceof String[]) {
            return (String[]) features;
        }

        String[] f = new String[0];
        try {
            // Converts the raw Gson value to String[]; on failure it logs, and finally stores the
            // empty array.
            f = sGson.fromJson(sGson.toJson(features), new TypeToken<String[]>() {
            }.getType());
        } catch (Exception e) {
            Log.d("XX", "", e);
        } finally {
            features = f;
        }
        return f;
    }

    public String[] getFeatureAssetIcons() {
        String[] compactedFeatures = getCompactedFeatures();
        // Guards against the null result that a null features field produces.
        if (compactedFeatures == null) {
            return new String[0];
        }
        String[] featureIcons = new String[compactedFeatures.length];
        for (int i = 0; i < compactedFeatures.length; ++i) {
            // Icons line up index for index with the untranslated feature keys.
            featureIcons[i] = mappingFeatureAssetIcon.get(compactedFeatures[i]);
        }

        return featureIcons;
    }

    public static String[] localeFormat(String[] rawFeatures, HashMap<String, String> mapping) {
        // Null and empty inputs are returned unchanged, not copied.
        if (rawFeatures == null || rawFeatures.length <= 0) {
            return rawFeatures;
        }
        int capacity = rawFeatures.length;
        String[] localizedFeatures = new String[capacity];
        for (int i = 0; i < capacity; ++i) {
            String rawFeature = rawFeatures[i];
            String localizedFeature = mapping.get(rawFeature);
            // Unmapped entries keep their raw text, e.g. with {a→A}, the input [a, b] becomes [A,
            // b].
            localizedFeatures[i] = localizedFeature != null ? localizedFeature : rawFeature;
        }
        return localizedFeatures;
    }

    public static String[] localeFormatFinish(String lang, String[] rawFinishes, HashMap<String, String[]> mapping) {
        // Any lang other than cn, tw or en returns the input untouched.
        if (rawFinishes == null || rawFinishes.length <= 0 || !lang.matches("cn|tw|en")) {
            return rawFinishes;
        }
        String[] localizedFinishes = new String[rawFinishes.length];
        for (int i = 0; i < localizedFinishes.length; ++i) {
            String[] rawFinish = mapping.get(rawFinishes[i]);
            // Each mapping value must list exactly three variants in cn, tw, en order, e.g. lang
            // tw on [x, y, z] picks y. Values of other lengths keep the raw name.
            if (rawFinish != null && rawFinish.length == 3) {
                int index = lang.equals("cn") ? 0 : (lang.equals("tw") ? 1 : 2);
                localizedFinishes[i] = rawFinish[index];
            } else {
                localizedFinishes[i] = rawFinishes[i];
            }
        }
        return localizedFinishes;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares hash codes built from id and serialId, so two products with the same
        // pair are equal.
        return o instanceof Product && o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // Concatenates id and serialId; a null part contributes the text "null".
        return String.valueOf(id + serialId).hashCode();
    }

    /**
     * Thickness option whose localized name comes from LocaleNameFields.
     */
    public static class Thickness extends LocaleNameFields {
        private static final long serialVersionUID = -2137189661500754471L;
        public String id;
        public String type;
        public String delFlg;
    }

    public static class Finish implements Serializable {
        private static final long serialVersionUID = 7856183148055013637L;

        /**
         * Maps each raw finish name to a three-element array of cn, tw and en names, loaded from a
         * string resource when the class loads.
         */
        private static final HashMap<String, String[]> mapping;
        static {
            Gson gson = new Gson();
            mapping = gson.fromJson(App.getInstance().getResources().getString(R.string.mapping_finishes_json),
                    new TypeToken<HashMap<String, String[]>>() {
                    }.getType());
        }

        protected String[] standard;
        protected String[] special;

        public String[] getFinishes() {
            // Null arrays are replaced in place with empty ones so both copies below can run.
            if (standard == null)
                standard = new String[0];
            if (special == null)
                special = new String[0];

            // Standard finishes come first, then special: 2 standard and 1 special give a
            // 3-element array with the special one at index 2.
            String[] finish = new String[standard.length + special.length];
            System.arraycopy(standard, 0, finish, 0, standard.length);
            System.arraycopy(special, 0, finish, standard.length, special.length);

            return localeFormat(finish);
        }

        private String[] localeFormat(String[] finishes) {
            switch (LocaleManager.INSTANCE.getCurrentLocale()) {
                // cn leaves the raw names unchanged; tw and the other locales pick the matching
                // column of the mapping.
                case cn:
                    break;
                case tw:
                    finishes = Product.localeFormatFinish("tw", finishes, mapping);
                    break;
                default:
                    finishes = Product.localeFormatFinish("en", finishes, mapping);
                    break;
            }
            return finishes;
        }
    }

    public String toJsonString() {
        // Serializes the whole bean with a new Gson, including whatever features and thickness
        // hold at that moment, raw or already converted.
        return new Gson().toJson(this);
    }
}
