/*
 * An ArrayAdapter whose filter works from mOriginalValues, the full list of items passed to
 * addAll, so a narrower constraint followed by a wider one brings items back. The list is filtered
 * on the Filter's worker thread, and the results are published on the UI thread, where the visible
 * items are swapped with a single change notification.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * An {@link ArrayAdapter} whose filter keeps the items that {@link #isMatch(String, Object)}
 * accepts for the lower-cased constraint.
 */
public abstract class FiltabeArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * The master list that the filter reads; it is never narrowed by filtering.
     */
    private final List<T> mOriginalValues = new ArrayList<T>();
    private Filter mFilter;

    public FiltabeArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public void addAll(Collection<? extends T> collection) {
        // Only items passed through this addAll reach the master list, so only they are seen by
        // the filter.
        mOriginalValues.addAll(collection);
        super.addAll(collection);
    }

    public abstract boolean isMatch(String constraint, T value);

    @Override
    public Filter getFilter() {
        // The filter is created once, on first request, and then reused.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<T> values = new ArrayList<T>();
                    // A null constraint becomes the empty string. Lower-casing uses the default
                    // locale, so isMatch receives, for example, "ab" for "AB".
                    String lower = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                    for (T value : mOriginalValues) {
                        if (isMatch(lower, value)) {
                            values.add(value);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = values;
                    results.count = values.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Notify-on-change is turned off so that clear and addAll do not each notify
                    // the view; notifyDataSetChanged then refreshes it once.
                    setNotifyOnChange(false);
                    clear();
                    // The super call bypasses this class's addAll, which would otherwise add the
                    // filtered items to mOriginalValues a second time.
                    FiltabeArrayAdapter.super.addAll((List<T>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }
}
