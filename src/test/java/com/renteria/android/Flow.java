package com.renteria.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import catalogserver.CatalogServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in catalog server on the port the build sets (the app's
 * API.HOST points at it), started for each test class that extends this one, waiting for answers
 * that reach the main thread, and following the app to the next screen it starts.
 */
public abstract class Flow {
    private static CatalogServer sServer;
    protected static CatalogServer server;

    @BeforeClass
    public static void startCatalogServer() throws IOException {
        server = startServer();
    }

    @AfterClass
    public static void stopCatalogServer() {
        stopServer();
    }

    public static CatalogServer startServer() throws IOException {
        return startServer("stubs/server/catalog.json");
    }

    public static CatalogServer startServer(String dataFile) throws IOException {
        sServer = new CatalogServer(Integer.getInteger("catalog.port"), dataFile);
        sServer.start();
        return sServer;
    }

    public static void stopServer() {
        sServer.stop();
    }

    /** Runs the main looper until done holds, for ten seconds at the most. */
    public static void waitUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity that from started last. */
    public static <T extends Activity> T next(android.content.ContextWrapper from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Reports a certificate error on the page, taps the dialog's positive button and says if the load went on. */
    public static boolean proceedsOnSslError(WebView web) {
        boolean[] proceeded = {false};
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return proceeded[0];
    }
}
