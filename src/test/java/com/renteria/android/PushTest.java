/*
 * Covers push notification openings, usage statistics, topic pages and the choice of user role. An
 * opened notification is sent as the JPush opened broadcast carrying JSON extras. A "new" type
 * goes through home to the series lookup, and any other type starts the splash screen. Opening
 * detail pages and the camera icon must produce statistics and traces on the catalog server. The
 * role dialog stores the choice in preferences and opens home.
 */
package com.renteria.android;

import static com.renteria.android.Flow.next;
import static com.renteria.android.Flow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.type.UserRole;
import com.renteria.android.ui.ForTopicDisplayActivity;
import com.renteria.android.ui.ForTopicProductListActivity;
import com.renteria.android.ui.HomeActivity;
import com.renteria.android.ui.LocationChooseActivity;
import com.renteria.android.ui.RecognitionActivity;
import com.renteria.android.ui.SeriesProductDetailActivity;
import com.renteria.android.ui.SeriesProductLookUpActivity;
import com.renteria.android.ui.SplashActivity;
import com.renteria.android.ui.fragment.dialog.EntranceDialog;
import com.renteria.android.ui.fragment.dialog.PrivacyDialogFragment;
import com.renteria.android.utils.PreferenceUtil;
import com.renteria.android.utils.UserManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends Flow {

    @Test
    public void openedNotificationOfNewProductOpensSeriesAndOtherOpensApp() {
        openNotification("{\"type\":\"new\",\"series\":\"34\"}");
        // The receiver starts HomeActivity from the application context, and home in turn starts
        // the lookup for series 34.
        HomeActivity home = next(App.getInstance(), HomeActivity.class);
        SeriesProductLookUpActivity lookUp = next(home, SeriesProductLookUpActivity.class);
        assertEquals("34", lookUp.requireSeries().id);

        openNotification("{\"type\":\"other\"}");
        // next fails unless SplashActivity is the last activity the app started.
        next(App.getInstance(), SplashActivity.class);
    }

    @Test
    public void browsingCountsAndTracesReachServer() {
        List<Product> products = OperationTest.serverProducts("K20");
        // Opening detail pages at positions 1 and 0 should count one view each for K202 and K201.
        Robolectric.buildActivity(SeriesProductDetailActivity.class, OperationTest.detailIntent(products, 1)).setup();
        Robolectric.buildActivity(SeriesProductDetailActivity.class, OperationTest.detailIntent(products, 0)).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The left title button opens the camera screen, which the server should record as the
        // trace type clickCameraIcon.
        home.findViewById(R.id.titlebar_left_btn).performClick();
        next(home, RecognitionActivity.class);

        // Privacy is confirmed and LocationChooseActivity is built before the wait, which needs
        // both a statistics upload and a trace on the server.
        PrivacyDialogFragment.privacyConfirmed(home);
        Robolectric.buildActivity(LocationChooseActivity.class).setup();
        waitUntil(() -> !server.statistics.isEmpty() && !server.traces.isEmpty());
        String statistics = server.statistics.get(0);
        assertTrue(statistics, statistics.contains("\"K201\":1") && statistics.contains("\"K202\":1"));
        assertEquals("clickCameraIcon", server.traces.get(0).get("type"));
    }

    @Test
    public void topicLinkListsTopicProductsFromServer() {
        ForTopicDisplayActivity topics = Robolectric.buildActivity(ForTopicDisplayActivity.class).setup().get();
        WebView web = topics.findViewById(R.id.privacy_webview);
        // The topic page loads from the app's assets with type More in its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/www/html/for_topic.html?type=More"));
        String link = "file:///android_asset/www/html/topic_detail.html?id=kitchen";
        // Returning true means the app handles the topic link itself, here by starting the topic
        // product list.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));

        ForTopicProductListActivity list = next(topics, ForTopicProductListActivity.class);
        ExpandableListView products = list.findViewById(R.id.new_product_list);
        ExpandableListAdapter adapter = products.getExpandableListAdapter();
        // The list fills only when the server answers; the topic maps to a single series group.
        waitUntil(() -> adapter.getGroupCount() == 1);
        Series.GroupWrapper group = (Series.GroupWrapper) adapter.getGroup(0);
        assertEquals("K201 K202 K203", BrowseTest.codes(group.getSeries().getData()));
    }

    @Test
    public void roleChoiceIsStoredAndOpensHome() {
        LocationChooseActivity host = Robolectric.buildActivity(LocationChooseActivity.class).setup().get();
        EntranceDialog dialog = EntranceDialog.show(host.getSupportFragmentManager());
        // Idle lets the dialog fragment create its view before the homeowner item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.homeowner_item).performClick();

        // The role is kept in memory and in the UserManager.PREF_NAME preferences under "role".
        assertEquals(UserRole.homeowner, UserManager.restoreUserRole());
        assertEquals("homeowner", PreferenceUtil.getString(host, UserManager.PREF_NAME, "role"));
        Intent home = shadowOf(host).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(host.isFinishing());
        // Stores professional afterwards so the homeowner choice does not carry into other tests.
        UserManager.storeUserRole(UserRole.professional);
    }

    private static void openNotification(String extras) {
        App app = App.getInstance();
        // The broadcast is limited to the app's package and carries the package name as its
        // category; EXTRA_EXTRA holds the JSON string. Idle then delivers it.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
