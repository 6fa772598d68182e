/*
 * Shows the graphics for a home series in a WebView. One specific series id loads a bundled HTML
 * page with a locale query parameter, and every other id loads a bundled image whose file name is
 * built from the id and the current locale. The id arrives as an intent extra and is written back
 * on save so it survives recreation. Every link the page navigates to opens in WebActivity instead
 * of this view, and an SSL error shows a dialog in which both buttons cancel the load.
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
import com.renteria.android.bean.HomeSeries;
import com.renteria.android.type.Locale;
import com.renteria.android.utils.LocaleManager;

public class CustomGraphicsActivity extends BackableTitleBarActivity {

    /**
     * Key used both for the intent extra and for the saved state.
     */
    private static final String EXTRA_SERIES_ID = "EXTRA_SERIES_ID";

    public static void start(Context context, HomeSeries series){
        Intent intent = new Intent(context, CustomGraphicsActivity.class);
        // Only the series id travels with the intent, not the whole HomeSeries.
        intent.putExtra(EXTRA_SERIES_ID, series.id);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_graphics);
        WebView cGWebView = findViewById(R.id.detail_webview);
        cGWebView.getSettings().setBuiltInZoomControls(false);
        // Cached copies are used whenever present, even stale ones; the network is used only on a
        // cache miss.
        cGWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // JavaScript is turned on for the bundled HTML page.
        cGWebView.getSettings().setJavaScriptEnabled(true);
        //remove SearchBox
        cGWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        cGWebView.removeJavascriptInterface("accessibility");
        cGWebView.removeJavascriptInterface("accessibilityTraversal");
        
        WebViewClient client = new WebViewClient(){

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Context context = view.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(R.string.notification_error_ssl_btn_positive,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.setNegativeButton(R.string.notification_error_ssl_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself, so every
                // navigation leaves this screen for WebActivity.
                WebActivity.start(view.getContext(), url);
                return true;
            }

        };
        cGWebView.setWebViewClient(client);
        String seriesId;
        // A saved id takes precedence over the launching intent.
        if(savedInstanceState != null){
            seriesId = savedInstanceState.getString(EXTRA_SERIES_ID);
        } else {
            Intent intent = getIntent();
            seriesId = intent.getStringExtra(EXTRA_SERIES_ID);
        }

        // Compared as a literal string, so a missing id falls through to the image branch.
        if("43".equals(seriesId)){
            String localeSuffix;
            // cn gives "_cn" and tw gives "_tw"; en and any other locale give an empty suffix,
            // leaving the parameter with no value.
            switch (LocaleManager.INSTANCE.getCurrentLocale()) {
                case cn:
                    localeSuffix = "_cn";
                    break;
                case tw:
                    localeSuffix = "_tw";
                    break;
                case en:
                default:
                    localeSuffix = "";
                    break;
            }
            
            cGWebView.loadUrl("file:///android_asset/www/html/fenix/index.html?locate="+ localeSuffix);
        }else{
            String fileName;
            Locale currentLocale = LocaleManager.INSTANCE.getCurrentLocale();
            // For an id of "12", cn gives "s_12.jpg", tw gives "s_12_tw.jpg", and en or any other
            // locale gives "s_12_en.jpg".
            switch (currentLocale) {
            case cn:
                fileName = "s_"+seriesId+".jpg";
                break;
            case tw:
                fileName = "s_"+seriesId+"_tw.jpg";
                break;
            case en:
            default:
                fileName = "s_"+seriesId+"_en.jpg";
                break;
            }
            // The inline CSS stretches the image to the page width.
            String loadData = "<style type='text/css'>img{width:100%}</style> " 
                    + "<img src='file:///android_asset/www/img/"+fileName+"'></img>";
            // A file base URL, as a WebView loads file: images only into such pages.
            cGWebView.loadDataWithBaseURL("file:///android_asset/", loadData, "text/html", "utf-8", null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the id from the launching intent, which Android keeps when the activity is
        // recreated, so the value matches what onCreate read.
        outState.putString(EXTRA_SERIES_ID, getIntent().getStringExtra(EXTRA_SERIES_ID));
    }
}
