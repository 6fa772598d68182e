/*
 * Shows one image, full width, inside a WebView: newInstance stores the image source string in the
 * fragment arguments, and onViewCreated wraps it in a small HTML page and loads it. Any SSL
 * certificate error stops the load after a dialog tells the user.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renteria.android.R;

public class AboutFragment extends BaseFragment {


    private static final String EXTRA_KEY_CONTENT = "CONTENT";

    /**
     * Use this factory instead of the constructor, so the content string lives in the arguments
     * Bundle, which onViewCreated reads back with getArguments() and which is kept when the
     * fragment is recreated.
     */
    public static Fragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString(AboutFragment.EXTRA_KEY_CONTENT, content);
        Fragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Works only after super.onViewCreated, which stores the root view that
        // BaseFragment.findViewById searches.
        WebView webView = findViewById(R.id.about_webview);
        // settings
        webView.getSettings().setBuiltInZoomControls(true);
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used whenever one exists, even if it has
        // expired, so a changed image at the same address may keep showing the old copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // webview client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // SSL 证书异常时告知用户，不继续加载
                Context context = view.getContext();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                // Either button cancels the page load.
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // load inner data
        webView.loadDataWithBaseURL("https://app.vendor.example/", "<style type='text/css'>img{width:100%}</style> " +
                        "<img src='" + getArguments().getString(EXTRA_KEY_CONTENT) + "'></img>",
                "text/html", "utf-8", null);
    }

    @Override
    int getFragmentLayoutRes() {
        // Inflated by BaseFragment.onCreateView; the layout must contain a WebView with the id
        // about_webview or onViewCreated fails.
        return R.layout.fragment_about;
    }
}
