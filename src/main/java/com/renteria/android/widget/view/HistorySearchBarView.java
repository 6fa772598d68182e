/*
 * A search bar whose input is an AutoCompleteTextView fed by a search-history adapter, which shows
 * its drop-down list when the bar is attached.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.renteria.android.widget.SearchHistoryAdapter;

import java.util.Collection;

/**
 * Search history lookup widget.
 */

public class HistorySearchBarView extends SearchBarView {

    AutoCompleteTextView mCompView;

    public HistorySearchBarView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HistorySearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistorySearchBarView(Context context) {
        super(context);
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // getSearchEditText must return an AutoCompleteTextView, or this cast fails; the drop-down
        // is anchored to the root view's id.
        mCompView = (AutoCompleteTextView) getSearchEditText();
        mCompView.setDropDownAnchor(getRootView().getId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Expects setAdapter to have been called before attachment; the list opens only with two
        // or more entries, so a single history item stays hidden.
        if (mCompView.getAdapter().getCount() > 1) {
            mCompView.showDropDown();
        }
    }

    public void setAdapter(SearchHistoryAdapter adapter) {
        mCompView.setAdapter(adapter);
    }

    public void updateHistoryData(Collection<String> coll) {

    }
}
