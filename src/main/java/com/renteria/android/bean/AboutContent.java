/*
 * Gson-mapped content for an about screen: an array of banner images and an array of office
 * addresses. Address picks its company and address text from three stored language variants, based
 * on LocaleManager's current locale. Image exposes its id and path through Banner so it can be
 * used where banners are shown, and its equality is decided by id.
 */
package com.renteria.android.bean;

import com.renteria.android.type.Locale;
import com.renteria.android.utils.LocaleManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AboutContent implements Serializable {
    private static final long serialVersionUID = 869431721103291916L;

    public static class Address implements Serializable {
        private static final long serialVersionUID = 2403119590714548420L;

        public String id;
        public String type;
        public String company;
        @SerializedName("company_en")
        public String companyEN;
        @SerializedName("company_tw")
        public String companyTW;
        public String address;
        @SerializedName("address_en")
        public String addressEN;
        @SerializedName("address_tw")
        public String addressTW;
        public String zipcode;
        public String tel;
        public String fax;
        public String updatetime;
        public String website;

        /**
         * cn returns the plain field and tw the TW field; every other locale falls back to the EN
         * field, which is null if the JSON lacked that key.
         */
        public String getAddress() {
            Locale currentLocale = LocaleManager.INSTANCE.getCurrentLocale();
            switch (currentLocale) {
                case cn:
                    return address;
                case tw:
                    return addressTW;
                default:
                    return addressEN;
            }
        }

        public String getCompany() {
            Locale currentLocale = LocaleManager.INSTANCE.getCurrentLocale();
            switch (currentLocale) {
                case cn:
                    return company;
                case tw:
                    return companyTW;
                default:
                    return companyEN;
            }
        }
    }

    public static class Image extends TimeFields implements Banner {
        private static final long serialVersionUID = -5065914032622029212L;
        public String id;
        public String openFlg;
        /**
         * The JSON key is path; getUrl returns it as stored, with no base URL added.
         */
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
            // Hashes the id text; a null id hashes as the string "null".
            return String.valueOf(id).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Two Images are equal when their id hashes match, so images with the same id compare
            // equal whatever their path.
            return o instanceof Image && o.hashCode() == hashCode();
        }
    }

    public Image[] images;
    public Address[] address;
}
