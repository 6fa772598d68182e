/*
 * A Robolectric test that calls Flow.startServer, launches the app from its launcher intent and
 * walks through splash, the privacy dialog, the market choice and home as a user would. It saves a
 * PNG of each screen under target/screens. Flow.next gives the following activity of the expected
 * class at each step, and Flow.stopServer runs in finally, even when a step fails.
 */
package com.renteria.android;

import static com.renteria.android.Flow.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.renteria.android.ui.HomeActivity;
import com.renteria.android.ui.LocationChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: the stand-in server, then the app from its launcher activity as a user goes
 * through it (splash, consent, market, home), with a picture of each screen in target/screens/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Flow.startServer();
        try {
            // The launcher activity is taken from the package manager's launch intent, so the test
            // starts from whatever activity the manifest marks as the launcher.
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            save(splash.getWindow().getDecorView(), "1-splash");
            // The main looper's clock is moved forward three seconds so that the splash screen's
            // delayed work runs before the next activity is looked up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            LocationChooseActivity chooser = next(splash, LocationChooseActivity.class);
            DialogFragment consent = null;
            // The last fragment in the chooser's manager is taken as the consent dialog.
            for (Fragment f : chooser.getSupportFragmentManager().getFragments()) {
                consent = (DialogFragment) f;
            }
            save(consent.getDialog().getWindow().getDecorView(), "2-privacy");
            // Accepting consent dismisses the dialog, so the following picture shows the market
            // grid.
            consent.getDialog().findViewById(R.id.dialog_positive_btn).performClick();
            save(chooser.getWindow().getDecorView(), "3-location");

            GridView grid = chooser.findViewById(R.id.location_grid);
            // Clicks grid position 1 with id 1, passing no item view.
            grid.performItemClick(null, 1, 1);
            HomeActivity home = next(chooser, HomeActivity.class);
            save(home.getWindow().getDecorView(), "4-home");
        } finally {
            Flow.stopServer();
        }
    }

    static void save(View root, String name) throws IOException {
        // The main looper is run idle first so that pending layout and posted work finish before
        // the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // The root view must already be laid out, because createBitmap fails on a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The target/screens folder is created relative to the test's working directory.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
