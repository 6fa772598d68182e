/*
 * Selectable location entry that pairs a 1-based index with the matching Locale constant, an
 * upper-cased title and a raw resource id; entries sort by index.
 */
package com.renteria.android.bean;

import com.renteria.android.App;
import com.renteria.android.type.Locale;

import java.io.Serializable;
import java.util.Comparator;

public class Location implements Serializable, Comparable<Location> {
    private static final long serialVersionUID = -7989439924365414992L;
    public int index;
    public String title;
    public Locale locale;
    public int iconResId;

    public Location(int index) {
        this.index = index;
        // The index is 1-based: 1 maps to the first Locale constant, while 0 or a value past the
        // last constant throws.
        locale = Locale.values()[index - 1];
    }

    public Location(int index, String title, int iconRes) {
        this(index);
        // Upper-casing uses the device's default locale.
        this.title = title.toUpperCase(java.util.Locale.getDefault());
        iconResId = iconRes;
    }

    public static Location newInstance(String rawName) {
        // The limit of 3 keeps the rest of the name intact: "loc_2_hong_kong" splits into loc, 2,
        // hong_kong, giving index 2 and the title "HONG KONG". A name with fewer than two
        // separators throws.
        String[] nameDecompose = rawName.split("_|\\.", 3);
        int rawResId = App.getInstance().getResources().getIdentifier(rawName, "raw", App.getInstance().getPackageName());
        return new Location(Integer.parseInt(nameDecompose[1]), nameDecompose[2].replace("_", " "),
                rawResId);
    }

    public static class DefaultComparator implements Comparator<Location> {

        @Override
        public int compare(Location location1, Location location2) {
            return location1.compareTo(location2);
        }
    }

    @Override
    public int compareTo(Location another) {
        return Integer.compare(index, another.index);
    }
}
