/*
 * Lists the products of one new-product entry in an expandable list, under a non-selectable web
 * view header, with the title bar hidden. The product id comes from the intent or saved state, and
 * the screen closes without it. The id keys a cached product query whose cached and fresh results
 * are both grouped three per group before reaching the adapter. The header's web view is set up
 * with cache-first loading and JavaScript, and an SSL error shows a dialog where both buttons
 * cancel the load.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.Series;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.ProductSeriesDownloadResponse;
import com.renteria.android.ui.fragment.SearchResultFragment;
import com.renteria.android.widget.view.SimpleTitleBar;

import java.util.Arrays;

@Deprecated
public class NewProductListActivity extends BackableTitleBarActivity {

    private static final String EXTRA_NEW_PRODUCT_ID = "NEW_PRODUCT_ID";

    public static void start(Context context, String newProductId) {
        Intent intent = new Intent(context, NewProductListActivity.class);
        intent.putExtra(EXTRA_NEW_PRODUCT_ID, newProductId);
        context.startActivity(intent);
    }

    ExpandableListView mProductList;

    String mNewProductId;

    ProductAdapter mProductAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_product_list);

        // Both the intent and saved state are tried; when neither carries the id, the screen
        // finishes before any view or query is set up.
        boolean notRestored = !restoreExtras(getIntent()) && !restoreExtras(savedInstanceState);
        if (notRestored) {
            finish();
            return;
        }

        mProductList = findViewById(R.id.new_product_list);
        mProductList.setHeaderDividersEnabled(true);
        // Passing false makes the header non-selectable, so taps on it produce no item click.
        mProductList.addHeaderView(initNewProductListHeader(), null, false);

        mProductAdapter = new ProductAdapter(mProductList);
        mProductList.setAdapter(mProductAdapter);

        requestData();
    }

    @Override
    protected boolean restoreExtras(Bundle extras) {
        if (extras != null && extras.containsKey(EXTRA_NEW_PRODUCT_ID)) {
            mNewProductId = extras.getString(EXTRA_NEW_PRODUCT_ID);
            return true;
        }
        // Unlike the other screens, this does not fall back to the superclass, so only this one
        // key counts as restored.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_NEW_PRODUCT_ID, mNewProductId);
    }

    @Override
    protected void onTitleBarCreated(SimpleTitleBar titleBar) {
        super.onTitleBarCreated(titleBar);
        titleBar.setVisibility(View.GONE);
    }

    protected void requestData() {
        Request.queryNewProductList(this, mNewProductId, new CacheLoadResponseHandler<ProductSeriesDownloadResponse,
                Product[]>() {

            @Override
            public String getCacheKey() {
                // The id is part of the key, so each new-product entry caches its own list; for
                // example, id 42 uses queryNewProductList_42.
                return "queryNewProductList_" + mNewProductId;
            }

            @Override
            public void onLoadCache(Product[] cacheData) {
                super.onLoadCache(cacheData);
                // Cached and fresh data go through the same grouping with size 3, so both render
                // the same way.
                mProductAdapter.update(Series.GroupWrapper.createGroup(Arrays.asList(cacheData),
                        3));
            }

            @Override
            public void onParseSuccess(ProductSeriesDownloadResponse response, String responseString) {
                if (response.isSuccess()) {
                    // A failed response, or a success without content, leaves whatever the cache
                    // showed, and no message is shown.
                    if (response.content != null) {
                        mProductAdapter.update(Series.GroupWrapper.createGroup(Arrays.asList(response.content
                                .productList), 3));
                    }
                }
            }
        });
    }

    private View initNewProductListHeader() {
        View header = View.inflate(this, R.layout.widget_new_product_list_header, null);
        WebView descWebView = header.findViewById(R.id.new_product_desc_webview);

        descWebView.getSettings().setBuiltInZoomControls(false);
        // Cached content is used whenever present, even if stale, and the network is used only
        // when nothing is cached.
        descWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        descWebView.getSettings().setJavaScriptEnabled(true);
        descWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                // Both buttons cancel the request, so a certificate error never lets the page
                // load.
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
                builder.create().show();
            }
        });
        onWebViewCreated(descWebView);

        return header;
    }

    /**
     * Protected hook, so a subclass can load different content into the header's web view.
     */
    protected void onWebViewCreated(WebView webView) {
        webView.loadDataWithBaseURL("https://app.example/", getNewProductDesc(), "text/html", "utf-8", null);
    }

    private String getNewProductDesc() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reuses the search result adapter unchanged, so products are laid out as search results are.
     */
    static class ProductAdapter extends SearchResultFragment.ResultAdapter {

        public ProductAdapter(ExpandableListView expandableListView) {
            super(expandableListView);
        }
    }
}
