/*
 * Tests the colour recognition screen. A single-colour JPEG reaches the app either as the camera's
 * photo, through the camerakit.image system property, or as a gallery pick served by the shadow
 * content resolver. A result panel then lists products and inspirations for the nearest colours.
 * resultPanel waits until the panel has products, because the matches come from the server. The
 * tests also cover back handling, switching colour tabs, a photo ready while the screen is
 * stopped, and a denied camera permission.
 */
package com.renteria.android;

import static com.renteria.android.Flow.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.renteria.android.ui.RecognitionActivity;
import com.renteria.android.ui.fragment.RecognitionResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest extends Flow {

    @After
    public void noCameraImage() {
        // Cleared after each test so one test's photo path cannot feed another test's capture.
        System.clearProperty("camerakit.image");
    }

    @Test
    public void cameraPhotoShowsProductsOfNearestColours() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(Color.rgb(200, 50, 40)));
        }
        // The property gets the temp file's path before the screen is built, and the capture
        // button then takes this image as its photo.
        System.setProperty("camerakit.image", photo.getPath());
        RecognitionActivity activity = cameraScreen(true).get();

        activity.findViewById(R.id.capture_btn).performClick();
        RecognitionResultFragment result = resultPanel(activity);
        // Red is nearest, then brown; red's products are of two series, each a tab of its own.
        assertEquals("D301 O701", BrowseTest.codes(result.getProducts()));
        GridView grid = result.getView().findViewById(R.id.grid);
        // The grid's adapter is filled after getProducts, so it needs a wait of its own; it shows
        // one entry.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        // Back closes the panel before the screen.
        CompoundButton cases = result.getView().findViewById(R.id.tabCase);
        // The case tab is selected first, so back is tested while the panel shows inspirations.
        cases.performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removed the panel while the activity stays open.
        assertTrue(!activity.isFinishing() && !result.isAdded());
    }

    @Test
    public void galleryPictureGoesThroughContentResolver() throws Exception {
        RecognitionActivity activity = cameraScreen(true).get();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content URI is registered to return a JPEG of rgb(40, 80, 160) when the activity
        // opens it.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new ByteArrayInputStream(jpeg(Color.rgb(40, 80, 160))));

        activity.findViewById(R.id.gallery_btn).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the URI back as the pick's result, which drives the activity's
        // result handling.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        RecognitionResultFragment result = resultPanel(activity);
        // Blue first: its products, then its inspirations in the case tab.
        assertEquals("D302 C501", BrowseTest.codes(result.getProducts()));
        assertEquals(2, result.getInspirations().size());
    }

    @Test
    public void colourChangeReturnsToCheckedProductTab() throws Exception {
        System.setProperty("camerakit.image", writeJpeg(Color.rgb(200, 50, 40)).getPath());
        RecognitionActivity activity = cameraScreen(true).get();
        activity.findViewById(R.id.capture_btn).performClick();
        RecognitionResultFragment result = resultPanel(activity);
        CompoundButton products = result.getView().findViewById(R.id.tabProduct);
        CompoundButton cases = result.getView().findViewById(R.id.tabCase);
        // The case tab is checked first, so the later assertion shows that changing colour goes
        // back to the product tab.
        cases.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.view.ViewGroup indicator = result.getView().findViewById(R.id.colorTab);
        // The tab strip is nested: colorTab's first child holds the group of title wrappers, and
        // wrapper 1 is the second nearest colour.
        android.view.ViewGroup titles = (android.view.ViewGroup) ((android.view.ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        // Each title is wrapped for its margins; the title itself takes the click.
        ((android.view.ViewGroup) titles.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(products.isChecked() && !cases.isChecked());
        // The second colour's products replace the first colour's D301 and O701.
        assertEquals("W101 W102 E402 O702", BrowseTest.codes(result.getProducts()));
    }

    @Test
    public void photoReadyAfterLeavingShowsOnReturn() throws Exception {
        System.setProperty("camerakit.image", writeJpeg(Color.rgb(200, 50, 40)).getPath());
        ActivityController<RecognitionActivity> controller = cameraScreen(true);
        controller.get().findViewById(R.id.capture_btn).performClick();
        // The activity is stopped with its state saved before the photo's result arrives;
        // resultPanel then waits while the activity is stopped.
        controller.pause().stop().saveInstanceState(new android.os.Bundle());

        RecognitionResultFragment result = resultPanel(controller.get());
        controller.restart().resume();
        // The panel created while stopped must be visible once the activity resumes.
        assertTrue(result.isVisible());
        controller.pause().stop().destroy();
    }

    @Test
    public void deniedPermissionOffersAppSettings() {
        ActivityController<RecognitionActivity> controller = cameraScreen(false);
        RecognitionActivity activity = controller.get();
        // Camera denial is reported directly; the screen answers with a dialog whose positive
        // button opens the app's details page in Settings.
        activity.onRequestPermissionsResult(99, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI uses the package: scheme with the app's package name.
        assertEquals("package:com.renteria.android", settings.getData().toString());
    }

    /**
     * The permission is granted before setup so checks made during setup see it; with false
     * nothing is granted, which the denial test relies on.
     */
    private static ActivityController<RecognitionActivity> cameraScreen(boolean granted) {
        if (granted) {
            shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        }
        return Robolectric.buildActivity(RecognitionActivity.class).setup();
    }

    private static RecognitionResultFragment resultPanel(RecognitionActivity activity) {
        List<RecognitionResultFragment> found = new ArrayList<>();
        // A lambda can't assign a local, so the match goes into a list. It takes the first
        // RecognitionResultFragment with products, and fails after ten seconds if none appears.
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof RecognitionResultFragment && !((RecognitionResultFragment) f).getProducts().isEmpty()) {
                    found.add((RecognitionResultFragment) f);
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static byte[] jpeg(int color) {
        // Every pixel of the 600 by 400 bitmap gets the one colour, compressed as JPEG at quality
        // 90.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static File writeJpeg(int color) throws Exception {
        // Writes the same JPEG bytes as jpeg to a new temp file and returns the file, so a test
        // can set its path as camerakit.image.
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg(color));
        }
        return photo;
    }
}
