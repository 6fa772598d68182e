/*
 * Reuses NewProductListActivity to show a web page whose URL comes with the launching intent, and
 * makes the title bar visible so it can follow the page title. The URL is read with the parent's
 * extras and saved again for recreation.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renteria.android.widget.view.SimpleTitleBar;

@Deprecated
public class ForTopicProductListActivity extends NewProductListActivity {

    private static final String EXTRA_URL = "URL";
    /**
     * Key for the id, passed alongside the URL.
     */
    private static final String EXTRA_NEW_PRODUCT_ID = "NEW_PRODUCT_ID";
    private String mUrl;
    
    public static void start(Context context, String newProductId, String url){
        Intent intent = new Intent(context, ForTopicProductListActivity.class);
        intent.putExtra(EXTRA_NEW_PRODUCT_ID, newProductId);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }
    
    @Override
    protected boolean restoreExtras(Bundle extras) {
        // Short-circuits: if the parent rejects the bundle, the URL is not read and false is
        // returned; a bundle with no URL also gives false.
        if(super.restoreExtras(extras) && extras.containsKey(EXTRA_URL)){
            mUrl = extras.getString(EXTRA_URL);
            return true;
        }
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_URL, mUrl);
    }
    
    @Override
    protected void onTitleBarCreated(SimpleTitleBar titleBar) {
        super.onTitleBarCreated(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        // Any drawables on the title view are removed so only the page title shows.
        titleBar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
    
    @Override
    protected void onWebViewCreated(WebView webView) {
        // The title client is set before loadUrl, so the first page's title is caught too.
        webView.setWebChromeClient(new WebChromeClient(){
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getTitleBar().setTitle(title);
            }
        });
        webView.loadUrl(mUrl);
    }
}
