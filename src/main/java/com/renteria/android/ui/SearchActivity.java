/*
 * A search screen that lists past searches and shows results on demand. History comes from
 * SearchHistoryManager into the bar's adapter. The result fragment is hidden at start, shown when
 * a search runs, and the keyword is published through App as a SearchActionEvent.
 */
package com.renteria.android.ui;

import android.os.Bundle;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.event.SearchActionEvent;
import com.renteria.android.ui.fragment.SearchResultFragment;
import com.renteria.android.utils.SearchHistoryManager;
import com.renteria.android.widget.SearchHistoryAdapter;
import com.renteria.android.widget.view.HistorySearchBarView;
import com.renteria.android.widget.view.SearchBarView;

public class SearchActivity extends BackableTitleBarActivity implements SearchBarView.OnSearchBarActionListener {
    HistorySearchBarView mHistorySearchBar;
    SearchHistoryAdapter mHistoryAdapter;
    SearchResultFragment mSearchResultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mHistorySearchBar = findViewById(R.id.history_searchbar);
        mHistoryAdapter = new SearchHistoryAdapter(this);
        mHistoryAdapter.addAll(SearchHistoryManager.INSTANCE.getHistory());
        mHistorySearchBar.setAdapter(mHistoryAdapter);

        mHistorySearchBar.setOnSearchBarActionListener(this);
        // The fragment is declared in the layout, so it can be found right after setContentView.
        mSearchResultFragment = (SearchResultFragment) getSupportFragmentManager()
                .findFragmentById(R.id.search_result_fragment);
        // onCancel is reused to hide the results at start, so only the history bar shows.
        onCancel();
    }

    @Override
    public void onSearchBarClick() {
    }

    @Override
    public boolean onCancel() {
        getSupportFragmentManager().beginTransaction().hide(mSearchResultFragment).commit();
        return false;
    }

    @Override
    public void onDoSearch(String keyword) {
        // The results are shown before the event is published.
        getSupportFragmentManager().beginTransaction().show(mSearchResultFragment).commit();

        App.publishEvent(new SearchActionEvent(keyword));
    }
}
