/*
 * Robolectric tests built on Flow that drive the home screen's series tiles through the look-up
 * page, product detail, finishes, the offline download and custom pages, including screen
 * rotation. The helpers find a tile dialog among the child fragments of the home fragments and
 * read the colour tabs of the look-up page. They take the product list from the sticky
 * SeriesProductListResponseEvent on the default EventBus, and assertions on work that completes
 * later wait for it with waitUntil.
 */
package com.renteria.android;

import static com.renteria.android.Flow.next;
import static com.renteria.android.Flow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renteria.android.bean.Product;
import com.renteria.android.event.SeriesProductListResponseEvent;
import com.renteria.android.service.OfflineResDownloadService;
import com.renteria.android.ui.CustomGraphicsActivity;
import com.renteria.android.ui.HomeActivity;
import com.renteria.android.ui.ProductFinishActivity;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.ui.SeriesProductLookUpActivity;
import com.renteria.android.ui.WebActivity;
import com.renteria.android.ui.fragment.dialog.SeriesCollectionProductDownloadDialog;
import com.renteria.android.utils.RequestDataCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends Flow {

    @Test
    public void homeTileOpensLookUpWithServerProductsOfPickedColour() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // openTile clicks the view tagged with the series id and returns the dialog that the click
        // opens.
        openTile(controller.get(), "20");
        // Turned, the screen keeps the tile's dialog.
        HomeActivity home = controller.recreate().get();
        // tileDialog is run on the recreated activity, so the dialog must have been restored for
        // the look-up button to be found.
        tileDialog(home).getDialog().findViewById(R.id.lookup_btn).performClick();

        SeriesProductLookUpActivity lookUp = next(home, SeriesProductLookUpActivity.class);
        ViewGroup titles = colourTitles(lookUp);
        // ALL, then the series' colours from the server: white, black, brown.
        waitUntil(() -> titles.getChildCount() == 4);
        // Index 3 is the fourth tab, after ALL, white and black. The text is upper-cased so that
        // the display case does not matter.
        assertEquals("BROWN", ((TextView) titles.getChildAt(3)).getText().toString().toUpperCase());
        titles.getChildAt(3).performClick();

        // The codes are compared as one exact string, so both the order and the number of products
        // must match.
        waitUntil(() -> codes(lookUpProducts()).equals("W101 W102"));
        assertTrue(titles.getChildAt(3).isSelected());
    }

    @Test
    public void productDetailShowsFinishesFromServer() {
        // The look-up page is started directly, with the series for id 20 from
        // Series.getSeriesMapping under the extra key, without going through home.
        SeriesProductLookUpActivity lookUp = Robolectric.buildActivity(SeriesProductLookUpActivity.class,
                new Intent().putExtra("EXTRA_KEY_HOME_SERIES", com.renteria.android.bean.Series.getSeriesMapping().get("20"))).setup().get();
        // The test waits until the sticky event holds the four products of that series.
        waitUntil(() -> lookUpProducts() != null && lookUpProducts().size() == 4);
        // Index 1 opens the second product, whose description is expected to mention W102 and its
        // finishes.
        SeriesProductDetailActivity.start(lookUp, lookUpProducts(), 1);
        SeriesProductDetailActivity detail = next(lookUp, SeriesProductDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        TextView desc = detail.findViewById(R.id.product_desc);
        String text = desc.getText().toString();
        assertTrue(text, text.contains("W102") && text.contains("Matt") && text.contains("Embossed"));
        Spanned spanned = (Spanned) desc.getText();
        // The first clickable span in the description is expected to open the finishes page.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        links[0].onClick(desc);

        ProductFinishActivity finishes = next(detail, ProductFinishActivity.class);
        ViewPager pager = finishes.findViewById(R.id.product_detail_pager);
        // The pager's adapter is set later, so the test waits for it to appear and report the two
        // finishes.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
    }

    @Test
    public void offlineDownloadRunsToCompleteAndFeedsLookUp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as the active network before the download is started.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DialogFragment dialog = openTile(home, "20");
        Button download = dialog.getDialog().findViewById(R.id.download_btn);
        download.performClick();
        // The download button must be disabled as soon as the download starts.
        assertTrue(!download.isEnabled());

        // This is the service intent that the dialog's click started; it is replayed below as the
        // second start command.
        Intent service = shadowOf(home).getNextStartedService();
        // An abort just before, while the service is still up, does not stop this download.
        Robolectric.buildService(OfflineResDownloadService.class, new Intent()).create().startCommand(0, 1)
                .withIntent(service).startCommand(0, 2);
        ProgressBar progress = dialog.getDialog().findViewById(R.id.downalod_progress);
        // The button is enabled again when the download ends, and at that point the progress bar
        // must read 100.
        waitUntil(() -> download.isEnabled());
        assertEquals(100, progress.getProgress());
        // restoreData adds the current locale to this key, so the check reads the cached product
        // list for the content language in use and expects W104 in it.
        assertTrue(RequestDataCacheManager.restoreData("querySeriesProductList_20nullbusiness").contains("W104"));
    }

    @Test
    public void customPageLoadsSeriesAssetImage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tile tagged 18 opens the custom graphics page instead of a dialog.
        home.getWindow().getDecorView().findViewWithTag("18").performClick();
        // The page is built from the intent that home started and then recreated, so the checks
        // below run on the reloaded page.
        ActivityController<CustomGraphicsActivity> page = Robolectric.buildActivity(CustomGraphicsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().recreate();

        WebView web = page.get().findViewById(R.id.detail_webview);
        // The page is loaded as data with the asset base URL, and it must reference the asset
        // image for series 18 in English.
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/www/img/s_18_en.jpg"));

        // A link opens in the web page, which keeps its address when turned and stops on a bad certificate.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/fenix");
        // The intent that the custom page started is used to build WebActivity, which is then
        // recreated before its loaded URL is checked.
        WebView linked = Robolectric.buildActivity(WebActivity.class, shadowOf(page.get()).getNextStartedActivity())
                .setup().recreate().get().findViewById(R.id.detail_webview);
        assertEquals("https://example.com/fenix", shadowOf(linked).getLastLoadedUrl());
        // Flow.proceedsOnSslError must report that this WebView does not proceed on a certificate
        // error.
        assertFalse(Flow.proceedsOnSslError(linked));
    }

    @Test
    public void collectionDialogStaysWhenScreenTurns() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The tile tagged x_cn must open a SeriesCollectionProductDownloadDialog, and that same
        // dialog type must be there after recreation.
        openTile(controller.get(), "x_cn");
        assertTrue(tileDialog(controller.recreate().get()) instanceof SeriesCollectionProductDownloadDialog);
    }

    private static DialogFragment openTile(HomeActivity home, String seriesId) {
        home.getWindow().getDecorView().findViewWithTag(seriesId).performClick();
        return tileDialog(home);
    }

    private static DialogFragment tileDialog(HomeActivity home) {
        // The main looper is run idle first so that the dialog's fragment transaction has been
        // committed.
        shadowOf(Looper.getMainLooper()).idle();
        // Each top-level fragment's child manager is searched, and the first DialogFragment found
        // is returned; if none is found, the test fails with an AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            FragmentManager children = f.getChildFragmentManager();
            for (Fragment c : children.getFragments()) {
                if (c instanceof DialogFragment) {
                    return (DialogFragment) c;
                }
            }
        }
        throw new AssertionError("no tile dialog");
    }

    static ViewGroup colourTitles(SeriesProductLookUpActivity lookUp) {
        ViewGroup indicator = lookUp.findViewById(R.id.colorIndicator);
        // The row of colour tabs is the first child of the first child of colorIndicator.
        return (ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
    }

    static ArrayList<Product> lookUpProducts() {
        // A sticky event keeps the last product list posted, so this is null before any list has
        // arrived.
        SeriesProductListResponseEvent event = EventBus.getDefault().getStickyEvent(SeriesProductListResponseEvent.class);
        return event == null ? null : event.data;
    }

    static String codes(List<Product> products) {
        StringBuilder sb = new StringBuilder();
        // A null list gives an empty string. The codes are joined with single spaces, so W101 and
        // W102 give "W101 W102".
        for (Product p : products == null ? new ArrayList<Product>() : products) {
            sb.append(sb.length() == 0 ? "" : " ").append(p.code);
        }
        return sb.toString();
    }
}
