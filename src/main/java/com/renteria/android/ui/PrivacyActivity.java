/*
 * Shows the privacy policy from an HTML file bundled in the app's assets, in a web view; start
 * launches it from any context with no extras.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.renteria.android.R;

public class PrivacyActivity extends BackableTitleBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PrivacyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        WebView webView = findViewById(R.id.privacy_webview);
        webView.loadUrl("file:///android_asset/www/html/privacy.html");
    }
}
