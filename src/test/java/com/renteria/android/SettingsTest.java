/*
 * Exercises the settings screen and the pages around it against the test server, which each test
 * starts itself (with the stock catalog or a changed copy) and the @After method stops. The
 * version row compares the installed version with the server's latest: a newer one is offered in a
 * dialog whose positive button starts UpgradeService, which opens a progress screen and then the
 * package installer. Other tests flip the language and push toggles and check that the choice
 * outlives the activity, and page through the About and Help images. The helper row idles the main
 * looper so the ListView has laid out its children, and dialog finds the one prompt dialog, if
 * any, while skipping the loading spinner.
 */
package com.renteria.android;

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
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renteria.android.service.UpgradeService;
import com.renteria.android.type.Locale;
import com.renteria.android.ui.AboutActivity;
import com.renteria.android.ui.DownloadDialogActiviy;
import com.renteria.android.ui.HelpActivity;
import com.renteria.android.ui.HomeActivity;
import com.renteria.android.ui.SettingActivity;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.utils.UserManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void stopServer() {
        // Stopped after every test, so the next test can start the server again, possibly with its
        // own catalog file.
        Flow.stopServer();
    }

    @Test
    public void newerVersionIsOfferedAndItsApkOpensInstaller() throws Exception {
        Flow.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home offers the upgrade in a dialog once the version answer has arrived; the settings
        // screen built afterwards shows the new-version indicator without a wait of its own.
        waitUntil(() -> dialog(home) != null);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View versionRow = row(settings, 1);
        // The installed version is 2.10.4; the stock catalog's latest version is newer, which
        // makes the indicator visible.
        assertEquals("2.10.4", ((TextView) versionRow.findViewById(R.id.current_version)).getText().toString());
        assertEquals(View.VISIBLE, versionRow.findViewById(R.id.new_version_indicator).getVisibility());
        clickRow(settings, 1);
        waitUntil(() -> dialog(settings) != null);
        dialog(settings).getDialog().findViewById(R.id.dialog_positive_btn).performClick();

        // Robolectric records a started service without running it, so the test builds
        // UpgradeService from the recorded intent and delivers one start command itself.
        Intent download = shadowOf(settings).getNextStartedService();
        Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 1);
        java.util.List<Intent> started = new java.util.ArrayList<>();
        // Started activities may show up across several polls, so each poll drains every intent
        // recorded so far into the list and stops once both have arrived.
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(App.getInstance()).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.size() == 2;
        });
        // The progress screen while it downloads, then the installer.
        Intent progress = started.get(0).getComponent() != null ? started.get(0) : started.get(1);
        Intent install = started.get(0).getComponent() != null ? started.get(1) : started.get(0);
        assertEquals(DownloadDialogActiviy.class.getName(), progress.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI of the app's file provider rather than as a file
        // path.
        assertEquals("com.renteria.android.apkFileProvider", install.getData().getAuthority());
        File apks = new File(App.getInstance().getExternalCacheDir(), "apks");
        // A non-empty first file in the apks cache folder shows that the download was written.
        assertTrue(apks.listFiles()[0].length() > 0);
    }

    @Test
    public void noNewerVersionIsSaid() throws Exception {
        // Reads the stub server's catalog relative to the working directory and lowers
        // version.latest to 2.10.3, below the installed 2.10.4, so the check finds nothing newer.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalog.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("version").addProperty("latest", "2.10.3");
        File file = File.createTempFile("catalog", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The server is started with the changed copy instead of the stock catalog.
        Flow.startServer(file.getPath());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickRow(settings, 1);
        waitUntil(() -> "This is the latest version".equals(ShadowToast.getTextOfLatestToast()));
        // With no newer version, no prompt dialog is shown; only the toast answers the click.
        assertEquals(null, dialog(settings));
        // The indicator is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(settings, 1).findViewById(R.id.new_version_indicator).getVisibility());
    }

    @Test
    public void languageSwitchTurnsContentEnglishAndBack() throws Exception {
        Flow.startServer();
        // Starting in Chinese leaves the language toggle unchecked.
        LocaleManager.INSTANCE.initLocale(Locale.cn);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton toggle = row(settings, 0).findViewById(R.id.toggle_language);
        assertFalse(toggle.isChecked());
        toggle.performClick();

        // The switch finishes the settings screen and restarts Home, so the new locale applies to
        // the whole app.
        assertTrue(settings.isFinishing());
        HomeActivity home = next(settings, HomeActivity.class);
        assertEquals(Locale.en, LocaleManager.INSTANCE.getCurrentLocale());
        assertEquals("en", home.getResources().getConfiguration().getLocales().get(0).getLanguage());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton toggleAgain = row(again, 0).findViewById(R.id.toggle_language);
        // A freshly built settings screen reads the stored locale, so the toggle now shows English
        // as on.
        assertTrue(toggleAgain.isChecked());
        toggleAgain.performClick();
        // Switching back stores cn at once, before any restarted activity is followed.
        assertEquals(Locale.cn, LocaleManager.INSTANCE.getCurrentLocale());
    }

    @Test
    public void pushSwitchStopsPushAndIsRemembered() throws Exception {
        Flow.startServer();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CompoundButton push = row(settings, 4).findViewById(R.id.toggle_push);
        // Push is on by default.
        assertTrue(push.isChecked());
        push.performClick();

        // The push SDK keeps its own stopped flag and the app keeps its own setting; both must
        // change, and the second settings screen reads the app's setting.
        assertTrue(JPushInterface.isPushStopped(settings));
        assertFalse(UserManager.isPushOpen());
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((CompoundButton) row(again, 4).findViewById(R.id.toggle_push)).isChecked());
    }

    @Test
    public void aboutAndHelpPageThroughServerImages() throws Exception {
        Flow.startServer();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewPager pages = about.findViewById(R.id.about_pager);
        // The pager adapter is set only after the server's image list arrives, here three pages.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        about.findViewById(R.id.next_product_btn).performClick();
        // The next button moves the pager by exactly one page.
        assertEquals(1, pages.getCurrentItem());
        // A bad certificate stops the page, whichever button is tapped.
        assertFalse(Flow.proceedsOnSslError(pages.findViewById(R.id.about_webview)));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager helpPages = help.findViewById(R.id.about_pager);
        // Help reuses the same pager id and gets two pages from the server.
        waitUntil(() -> helpPages.getAdapter() != null && helpPages.getAdapter().getCount() == 2);
    }

    private static View row(SettingActivity settings, int position) {
        ListView list = settings.findViewById(R.id.setting_list);
        // ListView has children only after layout, so the looper is idled first; getChildAt
        // indexes visible children, so positions match only while the list is scrolled to the top.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private static void clickRow(SettingActivity settings, int position) {
        ListView list = settings.findViewById(R.id.setting_list);
        // The row view, its position and an id equal to the position go to the list's click
        // listener, as a tap would.
        list.performItemClick(row(settings, position), position, position);
    }

    /**
     * Returns the first added DialogFragment, or null when none is shown; LoadingDialog is skipped
     * so that a progress spinner is not taken for the prompt.
     */
    private static DialogFragment dialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && !(f.getClass().getSimpleName().equals("LoadingDialog"))) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
