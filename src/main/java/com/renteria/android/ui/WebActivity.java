/*
 * Loads a given URL in a WebView with JavaScript and DOM storage on and caching off. The URL comes
 * from the launch intent, or from the saved state after recreation, and onSaveInstanceState copies
 * it from the intent. Any SSL certificate error shows a dialog in which both buttons cancel the
 * load.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renteria.android.R;

/**
 * 自定义产品界面
 */
public class WebActivity extends BackableTitleBarActivity {

    /**
     * The same key is used for the intent extra and the saved state.
     */
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_graphics);
        WebView displayWebView = findViewById(R.id.detail_webview);
        WebSettings webSettings = displayWebView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Every load goes to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        displayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(R.string.notification_error_ssl_btn_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(R.string.notification_error_ssl_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Saved state takes priority and restores the URL written by onSaveInstanceState; a fresh
        // start reads the intent extra.
        displayWebView.loadUrl(savedInstanceState != null ? savedInstanceState.getString(EXTRA_URL) : getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always saves the intent's URL, not any page the WebView has navigated to since.
        outState.putString(EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
    }
}
