/*
 * Drives the inspiration screens against the catalog server that Flow starts for this class. The
 * scene grid loads five inspirations, and picking a scene in the right-hand drawer filters the
 * grid down to that scene's ids. Tapping a grid cell opens the detail screen, whose pages list
 * products three to a row. Each test calls waitUntil for server answers before it touches views.
 * The drawer checks go through settle, because the drawer only moves its slide forward while it is
 * being drawn.
 */
package com.renteria.android;

import static com.renteria.android.Flow.next;
import static com.renteria.android.Flow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renteria.android.bean.Inspiration;
import com.renteria.android.bean.Product;
import com.renteria.android.ui.InspirationActivity;
import com.renteria.android.ui.InspirationDetailActivity;
import com.renteria.android.widget.ColumnListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspirationTest extends Flow {

    @Test
    public void sceneFromDrawerFiltersGrid() {
        InspirationActivity activity = Robolectric.buildActivity(InspirationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.scene_grid);
        // The grid starts empty and reaches five items only once the server's inspirations reach
        // the main thread, so every later assertion depends on this wait.
        waitUntil(() -> grid.getAdapter().getCount() == 5);

        DrawerLayout drawer = activity.findViewById(R.id.scene_drawer);
        // The title bar's right button opens the drawer, but isDrawerOpen stays false until settle
        // has drawn the slide to its end.
        activity.findViewById(R.id.titlebar_right_btn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        ListView scenes = activity.findViewById(R.id.scene_menu_list);
        // Kitchen, the second scene of the lists.
        scenes.performItemClick(null, 1, 1);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        // Only inspirations 2 and 5 belong to the picked scene, so the grid drops from five items
        // to two.
        assertEquals("2 5", ids(grid.getAdapter()));
        // The picked scene carries the mark, also after its rows are bound again.
        ((android.widget.BaseAdapter) scenes.getAdapter()).notifyDataSetChanged();
        settle(drawer);
        // Row 1 is the picked scene and row 0 is not; getChildAt only finds these rows because
        // settle drew the list after the rebind.
        assertTrue(((CheckedTextView) scenes.getChildAt(1)).isChecked() && !((CheckedTextView) scenes.getChildAt(0)).isChecked());

        // A later pick still filters after the drawer has closed, leaving only inspiration 4; idle
        // is enough here because no slide is checked.
        scenes.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", ids(grid.getAdapter()));
    }

    @Test
    public void scenePickedBeforeListArrivesCanBePickedAgain() {
        // Only create runs, so the tap at 174 reaches the scene list before any scenes have
        // loaded.
        ActivityController<InspirationActivity> controller = Robolectric.buildActivity(InspirationActivity.class).create();
        ListView scenes = controller.get().findViewById(R.id.scene_menu_list);
        scenes.performItemClick(null, 1, 1);
        GridView grid = controller.start().resume().visible().get().findViewById(R.id.scene_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 5);

        // The same position is picked again after loading, and it must still filter the grid to 2
        // and 5.
        scenes.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 5", ids(grid.getAdapter()));
    }

    @Test
    public void detailPagesShowInspirationProducts() {
        InspirationActivity activity = Robolectric.buildActivity(InspirationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.scene_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 5);
        // Position 1 of the loaded grid is inspiration 2, which is why the loop below looks for
        // the page with id "2".
        grid.performItemClick(null, 1, 1);

        InspirationDetailActivity detail = next(activity, InspirationDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // The detail screen has one fragment per inspiration page, matched by its
        // EXTRA_KEY_INSPIRATION argument; if none matches, page stays null and findViewById fails.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            Inspiration shown = (Inspiration) f.getArguments().getSerializable("EXTRA_KEY_INSPIRATION");
            if ("2".equals(shown.id)) {
                page = f.getView();
            }
        }
        ListView products = page.findViewById(R.id.product_list);
        ListAdapter adapter = products.getAdapter();
        // A header, then one row of three products.
        assertEquals(2, adapter.getCount());
        // Item 1 is the first product row after the header: a List of Product, not a single
        // product.
        List<?> row = (List<?>) adapter.getItem(1);
        List<Product> codes = new ArrayList<>();
        for (Object p : row) {
            codes.add((Product) p);
        }
        assertEquals("K201 K202 W103", BrowseTest.codes(codes));

        // Appended products top up the last row of three.
        @SuppressWarnings("unchecked")
        ColumnListAdapter<Product> rows = (ColumnListAdapter<Product>) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        Product a = codes.get(0), b = codes.get(1), c = codes.get(2);
        // Four products make the rows [a b c] and [a]; appending b fills the second row to [a b],
        // so the count stays 2.
        rows.update(Arrays.asList(a, b, c, a));
        rows.append(Arrays.asList(b));
        assertEquals(2, rows.getCount());
        // Seven products make rows of 3, 3 and 1; appending b tops the third row up to two, giving
        // eight products in order over 3 rows.
        rows.update(Arrays.asList(a, b, c, a, b, c, a));
        rows.append(Arrays.asList(b));
        assertEquals("K201 K202 W103 K201 K202 W103 K201 K202", BrowseTest.codes(rows.getOriginData()));
        assertEquals(3, rows.getCount());
    }

    /** Lets the drawer's slide run: it moves a step on each frame that draws it. */
    private static void settle(View drawer) {
        // The bitmap takes the drawer's size, so this relies on setup having laid the drawer out,
        // because createBitmap refuses a zero width or height.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Forty frames of 20 ms move the clock 800 ms in all, with a draw after each so the slide
        // can progress.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.getRootView().draw(canvas);
        }
    }

    private static String ids(ListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first id gets no leading space, so ids 2 and 5 give "2 5".
            sb.append(i == 0 ? "" : " ").append(((Inspiration) adapter.getItem(i)).id);
        }
        return sb.toString();
    }
}
