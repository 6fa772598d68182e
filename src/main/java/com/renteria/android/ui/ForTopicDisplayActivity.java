/*
 * Loads a bundled topic HTML page into a WebView, choosing its query parameters from the stored
 * user role and the current locale. The page title replaces the title bar text, with the title
 * view's drawables removed. Links whose URL contains "_detail.html" open
 * ForTopicProductListActivity with the URL's id parameter and the full URL, and other links get
 * the default WebViewClient handling. An SSL error shows a dialog in which both buttons cancel the
 * load.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renteria.android.R;
import com.renteria.android.type.Locale;
import com.renteria.android.type.UserRole;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.utils.UserManager;

public class ForTopicDisplayActivity extends BackableTitleBarActivity {

    WebView mWebView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ForTopicDisplayActivity.class);
        // NEW_TASK lets this start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_topic_display);
        mWebView = findViewById(R.id.privacy_webview);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title view's drawables are cleared before the page title is set.
                getTitleBar().getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                getTitleBar().setTitle(title);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matches the substring anywhere in the URL, query included.
                if(url.contains("_detail.html")){
                    Uri uri = Uri.parse(url);
                    // getQueryParameter returns null when the URL has no id parameter, and that
                    // null is passed on as it is.
                    String id = uri.getQueryParameter("id");
                    ForTopicProductListActivity.start(view.getContext(),id,url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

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

        });
        mWebView.loadUrl(createUrl());
    }

    private String createUrl() {
        // Professional users get "More" and every other role gets "Me".
        String roleStr = UserManager.restoreUserRole() == UserRole.professional?"More":"Me";
        Locale currentLocale = LocaleManager.INSTANCE.getCurrentLocale();
        // Only cn and tw are kept; any other locale is sent as en, so a tw user who is
        // professional gets type=More&lang=tw.
        String langStr = currentLocale != Locale.cn && currentLocale != Locale.tw? Locale.en.name() : currentLocale.name();
        return String.format("file:///android_asset/www/html/for_topic.html?type=%s&lang=%s"
                , roleStr , langStr);
    }
}
