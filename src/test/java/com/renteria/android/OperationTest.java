/*
 * Checks the product operations of share, favourite, apply and compare, which the detail screen
 * toggles into ProductOperationManager's lists, and the screens that read those lists back.
 * serverProducts fetches products through the app's own search request and waits for the answer.
 * Submitting the order form from the cart posts to the catalog server, whose recorded applications
 * the tests inspect. A missing required field keeps the form open. layout forces a measure and
 * layout so that lists and grids have child rows to click.
 */
package com.renteria.android;

import static com.renteria.android.BrowseTest.codes;
import static com.renteria.android.Flow.next;
import static com.renteria.android.Flow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.SearchProductResponse;
import com.renteria.android.ui.CartListActivity;
import com.renteria.android.ui.CartOrderFormActivity;
import com.renteria.android.ui.CompareActivity;
import com.renteria.android.ui.FavouriteActivity;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.utils.ProductOperationManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OperationTest extends Flow {

    @Test
    public void detailTogglesFillListsThatScreensReadAfterRestart() {
        // The "w10" search returns W101 to W104, as the compare test's assertions show.
        List<Product> products = serverProducts("w10");
        SeriesProductDetailActivity detail = Robolectric.buildActivity(SeriesProductDetailActivity.class,
                detailIntent(products, 0)).setup().get();
        // Share starts a chooser; the wrapped intent's EXTRA_TEXT must hold " W101", then a
        // newline and the product's link.
        currentPage(detail).findViewById(R.id.toggle_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(" W101\nhttps://example.com/renteria/W101"));
        // On each of the first three products, every toggle is tapped once before the pager moves
        // on; idle lets the page switch finish so currentPage finds the new page.
        for (int page = 0; page < 3; page++) {
            View pageView = currentPage(detail);
            pageView.findViewById(R.id.toggle_fav).performClick();
            pageView.findViewById(R.id.toggle_apply).performClick();
            pageView.findViewById(R.id.toggle_compare).performClick();
            detail.findViewById(R.id.next_product_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second tap takes the first product off the compare list again.
        detail.findViewById(R.id.prev_product_btn).performClick();
        detail.findViewById(R.id.prev_product_btn).performClick();
        detail.findViewById(R.id.prev_product_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three taps on prev bring the pager back to W101, so this second compare tap leaves only
        // W102 and W103 in the compare list.
        currentPage(detail).findViewById(R.id.toggle_compare).performClick();

        // The lists live in the preferences, so screens opened later read them back.
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        // The favourites and cart screens group products by series; groupedCodes flattens the
        // groups in order, so all three toggled products must appear in each.
        assertEquals("W101 W102 W103", groupedCodes(favourites.findViewById(R.id.favourite_list)));
        CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
        assertEquals("W101 W102 W103", groupedCodes(cart.findViewById(R.id.cart_list)));
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
        GridView grid = compare.findViewById(R.id.compare_grid);
        // The grid holds two items because W101 was removed from compare.
        assertEquals(2, grid.getAdapter().getCount());

        // Tapping the second compare cell opens the detail pager at index 1, the same position as
        // in the grid.
        grid.performItemClick(null, 1, 1);
        SeriesProductDetailActivity fromCompare = next(compare, SeriesProductDetailActivity.class);
        assertEquals(1, ((android.support.v4.view.ViewPager) fromCompare.findViewById(R.id.product_detail_pager)).getCurrentItem());
    }

    @Test
    public void compareDeleteAsksThenRemoves() {
        // The compare list is filled directly with the four "w10" products, without going through
        // the detail screen.
        for (Product p : serverProducts("w10")) {
            ProductOperationManager.compare.add(p);
        }
        CompareActivity compare = Robolectric.buildActivity(CompareActivity.class).setup().get();
        GridView grid = compare.findViewById(R.id.compare_grid);
        // Without this explicit measure and layout the grid has no child views, and getChildAt(0)
        // would return null.
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete button only asks for confirmation; all four products stay until the dialog's
        // positive button is tapped.
        assertEquals(4, ProductOperationManager.compare.getData().size());

        dialog(compare).getDialog().findViewById(R.id.dialog_positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("W102 W103 W104", codes(ProductOperationManager.compare.getData()));
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void submittedApplicationReachesServerAndEmptiesCart() {
        // The "snow" search returns K201, E401 and L601, in the order the submitted product_list
        // asserts.
        for (Product p : serverProducts("snow")) {
            ProductOperationManager.apply.add(p);
        }
        CartListActivity cart = Robolectric.buildActivity(CartListActivity.class).setup().get();
        cart.findViewById(R.id.btn_action_next_step).performClick();
        // next fails unless the next-step button started CartOrderFormActivity, then builds the
        // form from that intent.
        CartOrderFormActivity form = next(cart, CartOrderFormActivity.class);
        ListView list = form.findViewById(R.id.cart_order_list);
        layout(list);
        // The header is row 0; the second product's counter goes up to 2.
        list.getChildAt(2).findViewById(R.id.btn_num_increase).performClick();

        fill(form, "name", "Ana Lee");
        fill(form, "phone", "5550101");
        fill(form, "email", "ana@example.com");
        fill(form, "company", "Lee Interiors");
        form.findViewById(R.id.form_submit).performClick();

        // The form finishes only after the submission has completed, so waitUntil uses isFinishing
        // as the sign that the server answered.
        waitUntil(() -> form.isFinishing());
        // Each posted form is recorded as a map of its fields; product_list and num are JSON
        // arrays in cart order, and the 2 is the counter raised at 359.
        Map<String, String> application = server.applications.get(0);
        assertEquals("[\"K201\",\"E401\",\"L601\"]", application.get("product_list"));
        assertEquals("[\"1\",\"2\",\"1\"]", application.get("num"));
        assertEquals("Lee Interiors", application.get("company"));
        // After a successful submission the apply list is empty and a confirmation toast is shown.
        assertTrue(ProductOperationManager.apply.getData().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Application received"));
    }

    @Test
    public void emptyRequiredFieldIsRefused() {
        ProductOperationManager.apply.add(serverProducts("K203").get(0));
        CartOrderFormActivity form = Robolectric.buildActivity(CartOrderFormActivity.class).setup().get();
        layout(form.findViewById(R.id.cart_order_list));
        // Phone is left blank on purpose, so the submission must be refused.
        fill(form, "name", "Ana Lee");
        fill(form, "email", "ana@example.com");
        fill(form, "company", "Lee Interiors");
        form.findViewById(R.id.form_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal names the missing field and moves focus to it.
        assertEquals("Please fill in Phone", ShadowToast.getTextOfLatestToast());
        assertTrue(form.getWindow().getDecorView().findViewWithTag("phone").isFocused());
        // The server is shared by every test in this class, so other applications may be present;
        // the check only requires that none of them contains K203.
        for (Map<String, String> application : server.applications) {
            assertFalse(application.get("product_list").contains("K203"));
        }
        assertFalse(form.isFinishing());
        assertEquals(1, ProductOperationManager.apply.getData().size());
    }

    /**
     * Searches through the app's own Request.searchProduct, so products are parsed as the app
     * parses them. The handler sets the reference once the answer reaches the main thread, and
     * waitUntil runs the looper until then or fails after ten seconds. The result is a mutable
     * copy of the response array.
     */
    static List<Product> serverProducts(String keyword) {
        AtomicReference<Product[]> found = new AtomicReference<>();
        Request.searchProduct(App.getInstance(), keyword, new BaseResponseHandler<SearchProductResponse>() {
            @Override
            public void onParseSuccess(SearchProductResponse response, String body) {
                found.set(response.content.data);
            }
        });
        waitUntil(() -> found.get() != null);
        return new ArrayList<>(Arrays.asList(found.get()));
    }

    /**
     * Builds the extras the detail screen reads: the product list as a Serializable ArrayList and
     * the starting position.
     */
    static android.content.Intent detailIntent(List<Product> products, int position) {
        return new android.content.Intent()
                .putExtra("EXTRA_KEY_PRODUCT_LIST", new ArrayList<>(products))
                .putExtra("EXTRA_KEY_CURRENT_POS", position);
    }

    /**
     * ViewPager keeps neighbouring pages alive, so several fragments may have views. The match
     * keeps the fragment that is visible and whose "product" argument equals the product at the
     * pager's current index in the intent's list.
     */
    static View currentPage(SeriesProductDetailActivity detail) {
        android.support.v4.view.ViewPager pager = detail.findViewById(R.id.product_detail_pager);
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null && f.getArguments() != null
                    && f.getArguments().getSerializable("product") != null
                    && f.getArguments().getSerializable("product")
                    .equals(((Product) ((List<?>) detail.getIntent().getSerializableExtra("EXTRA_KEY_PRODUCT_LIST")).get(pager.getCurrentItem())))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /**
     * Every group is a Series.GroupWrapper; their series data are joined in group order before
     * codes formats them.
     */
    private static String groupedCodes(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<Product> products = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            products.addAll(((Series.GroupWrapper) adapter.getGroup(g)).getSeries().getData());
        }
        return codes(products);
    }

    /**
     * Form fields are found by a view tag equal to the field name.
     */
    private static void fill(CartOrderFormActivity form, String field, String value) {
        ((EditText) form.getWindow().getDecorView().findViewWithTag(field)).setText(value);
    }

    /**
     * An exact 1080 by 4000 measure makes the list create rows for the space it has, which the
     * getChildAt clicks need.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Returns the first DialogFragment in the manager, and fails if no confirmation dialog is
     * showing.
     */
    private static DialogFragment dialog(CompareActivity compare) {
        for (Fragment f : compare.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no dialog");
    }
}
