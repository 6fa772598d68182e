package com.renteria.android;

import static com.renteria.android.Flow.next;
import static com.renteria.android.Flow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.SearchProductResponse;
import com.renteria.android.type.Locale;
import com.renteria.android.ui.HomeActivity;
import com.renteria.android.ui.LocationChooseActivity;
import com.renteria.android.utils.LocaleManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Flow {

    @Before
    public void clearServer() {
        // Tokens registered by earlier tests would otherwise satisfy the wait in the consent test
        // at once.
        server.tokens.clear();
    }

    @Test
    public void launcherSplashGoesOnToLocationChooser() throws Exception {
        // The splash is found the way the launcher finds it, through the manifest's MAIN/LAUNCHER
        // filter, and the test requires exactly one such activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        Class<? extends Activity> splash = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(splash).setup().get();
        // Advances the main looper's clock by three seconds so the splash's delayed move to the
        // next screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        next(activity, LocationChooseActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedConsentStartsStandInsAndRegistersTokenOnServer() {
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class).setup().get();
        privacyDialog(chooser).getDialog().findViewById(R.id.dialog_positive_btn).performClick();

        // Registration reaches the server asynchronously, so the test waits for the first token to
        // arrive.
        waitUntil(() -> !server.tokens.isEmpty());
        assertTrue(App.IS_INIT_UMENG_AND_PUSH.get());
        assertEquals(JPushInterface.getRegistrationID(chooser), server.tokens.get(0));
        assertFalse(chooser.isFinishing());
    }

    @Test
    public void rejectedConsentClosesApp() {
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class).setup().get();
        privacyDialog(chooser).getDialog().findViewById(R.id.dialog_negative_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(chooser.isFinishing());
        // The flag stays false because TestApp resets it at the start of every test.
        assertFalse(App.IS_INIT_UMENG_AND_PUSH.get());
    }

    @Test
    public void backDoesNotCloseConsentDialog() {
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class).setup().get();
        DialogFragment dialog = privacyDialog(chooser);
        // Back does not dismiss the dialog, so consent cannot be skipped by pressing it.
        dialog.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void pickedMarketOpensHomeInItsLocale() {
        LocationChooseActivity chooser = Robolectric.buildActivity(LocationChooseActivity.class).setup().get();
        privacyDialog(chooser).getDialog().findViewById(R.id.dialog_positive_btn).performClick();
        GridView grid = chooser.findViewById(R.id.location_grid);
        // Position 0 is the logo; the markets follow in index order, Taiwan second.
        grid.performItemClick(null, 2, 2);

        HomeActivity home = next(chooser, HomeActivity.class);
        assertEquals(Locale.tw, LocaleManager.INSTANCE.getCurrentLocale());
        // The market's locale reaches the resources of the new Home screen, so its country is TW.
        assertEquals("TW", home.getResources().getConfiguration().getLocales().get(0).getCountry());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void searchRequestAndAnswerGoThroughServer() {
        AtomicReference<SearchProductResponse> answer = new AtomicReference<>();
        // The request is made directly, without any screen, and the handler keeps the parsed
        // answer for the wait below.
        Request.searchProduct(RuntimeEnvironment.getApplication(), "oak", new BaseResponseHandler<SearchProductResponse>() {
            @Override
            public void onParseSuccess(SearchProductResponse response, String body) {
                answer.set(response);
            }
        });
        waitUntil(() -> answer.get() != null);

        assertTrue(answer.get().isSuccess());
        // The server answers "oak" with two products of type "2", W101 first.
        assertEquals("2", answer.get().content.type);
        assertEquals(2, answer.get().content.data.length);
        assertEquals("W101", answer.get().content.data[0].code);
    }

    private static DialogFragment privacyDialog(LocationChooseActivity chooser) {
        // Showing a DialogFragment commits a fragment transaction, so the looper is idled before
        // the fragments are listed; the first DialogFragment found is taken, and none found fails
        // the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : chooser.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no privacy dialog");
    }
}
