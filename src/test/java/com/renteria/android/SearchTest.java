/*
 * Drives SearchActivity under Robolectric by typing a keyword into the search bar and firing the
 * IME search action, then checks what the answer produces. A keyword can yield the grouped result
 * list in the results fragment, the screen started for a one-product or one-series hit, or the
 * history kept by SearchHistoryManager. The helper searchFor idles the main looper after the
 * action so that posted work runs before a test reads the list or the started activities. The
 * answers arrive asynchronously, so the tests extend Flow and use its waitUntil to poll a
 * condition and its next to follow the activity just started.
 */
package com.renteria.android;

import static com.renteria.android.Flow.next;
import static com.renteria.android.Flow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.renteria.android.bean.Series;
import com.renteria.android.ui.SearchActivity;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.ui.SeriesProductLookUpActivity;
import com.renteria.android.utils.SearchHistoryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Flow {

    @Test
    public void keywordSearchShowsServerResultsGroupedBySeriesAndKeepsHistory() {
        // The results fragment starts hidden and is only shown once a search has been made; the
        // test checks both ends of that.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Fragment results = search.getSupportFragmentManager().findFragmentById(R.id.search_result_fragment);
        assertTrue(results.isHidden());

        searchFor(search, "1");
        ExpandableListView list = results.getView().findViewById(R.id.search_result_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The answer to "1" comes from the server, so the test polls the group count until the
        // seven series appear instead of asserting it at once.
        waitUntil(() -> adapter.getGroupCount() == 7);
        assertTrue(!results.isHidden());
        // Children are rows of up to three products, so a series with n matches gives ceil(n/3)
        // rows: four matches give 2, and every other series here is expected to fit in 1.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            Series.GroupWrapper group = (Series.GroupWrapper) adapter.getGroup(g);
            // Wood Grains has four matches: a full row of three and a row of one.
            assertEquals(group.getSeries().id.equals("20") ? 2 : 1, adapter.getChildrenCount(g));
        }

        // No match: the answer has no product list, and the results empty.
        searchFor(search, "nothing-like-this");
        waitUntil(() -> adapter.getGroupCount() == 0);
        // History is kept newest first, and a search that found nothing is recorded as well.
        assertEquals(Arrays.asList("nothing-like-this", "1"), SearchHistoryManager.INSTANCE.getHistory());

        // The idle lets posted work, such as a fragment transaction, run before isHidden is read.
        search.findViewById(R.id.search_cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isHidden());
    }

    @Test
    public void singleProductOpensDetailAndOneSeriesOpensLookUp() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        searchFor(search, "K203");
        // The screen is started only after the server answers, so the test waits for a started
        // intent before following it.
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        next(search, SeriesProductDetailActivity.class);

        searchFor(search, "w10");
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        // A keyword whose products all belong to one series opens the look-up screen for that
        // series instead of a result list.
        SeriesProductLookUpActivity lookUp = next(search, SeriesProductLookUpActivity.class);
        assertEquals("20", lookUp.requireSeries().id);
    }

    @Test
    public void historyDropDownMatchesPastSearchesIgnoringCase() {
        // History is filled before the activity is built so that the drop-down adapter is created
        // with these entries.
        SearchHistoryManager.INSTANCE.addHistory("Walnut");
        SearchHistoryManager.INSTANCE.addHistory("Oak");
        SearchHistoryManager.INSTANCE.addHistory("snow");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AutoCompleteTextView edit = search.findViewById(R.id.searchbar_edit);
        ListAdapter adapter = edit.getAdapter();
        // A header row, then the history, newest first.
        assertEquals(4, adapter.getCount());
        assertEquals("snow", adapter.getItem(1));

        ((android.widget.Filterable) adapter).getFilter().filter("OA");
        waitUntil(() -> adapter.getCount() == 2);
        assertEquals("Oak", adapter.getItem(1));
    }

    /**
     * Sets the text, fires the same editor action the keyboard's search key sends, and idles the
     * main looper so the search is under way before the caller waits.
     */
    private static void searchFor(SearchActivity search, String keyword) {
        AutoCompleteTextView edit = search.findViewById(R.id.searchbar_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
