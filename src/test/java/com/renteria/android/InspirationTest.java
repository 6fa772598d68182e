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
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renteria.android.bean.Inspiration;
import com.renteria.android.bean.Product;
import com.renteria.android.ui.InspirationActivity;
import com.renteria.android.ui.InspirationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InspirationTest extends Flow {

    @Test
    public void sceneFromDrawerFiltersGrid() {
        InspirationActivity activity = Robolectric.buildActivity(InspirationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.scene_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 5);

        DrawerLayout drawer = activity.findViewById(R.id.scene_drawer);
        activity.findViewById(R.id.titlebar_right_btn).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        ListView scenes = activity.findViewById(R.id.scene_menu_list);
        // Kitchen, the second scene of the lists.
        scenes.performItemClick(null, 1, 1);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        assertEquals("2 5", ids(grid.getAdapter()));

        scenes.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", ids(grid.getAdapter()));
    }

    @Test
    public void detailPagesShowInspirationProducts() {
        InspirationActivity activity = Robolectric.buildActivity(InspirationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.scene_grid);
        waitUntil(() -> grid.getAdapter().getCount() == 5);
        grid.performItemClick(null, 1, 1);

        InspirationDetailActivity detail = next(activity, InspirationDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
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
        List<?> row = (List<?>) adapter.getItem(1);
        List<Product> codes = new ArrayList<>();
        for (Object p : row) {
            codes.add((Product) p);
        }
        assertEquals("K201 K202 W103", BrowseTest.codes(codes));
    }

    /** Lets the drawer's slide run: it moves a step on each frame that draws it. */
    private static void settle(View drawer) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.getRootView().draw(canvas);
        }
    }

    private static String ids(ListAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(i == 0 ? "" : " ").append(((Inspiration) adapter.getItem(i)).id);
        }
        return sb.toString();
    }
}
