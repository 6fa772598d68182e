/*
 * Replaces the inherited data request with a cached query for help images. The screen first shows
 * the images stored under a fixed cache key, then the fresh server result. A failed response shows
 * the server's message as a short toast and leaves the images unchanged.
 */
package com.renteria.android.ui;

import com.renteria.android.App;
import com.renteria.android.bean.HelpImage;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.HelpImageResponse;

public class HelpActivity extends AboutActivity {

    @Override
    public void requestData() {
        Request.queryHelpImages(this, new CacheLoadResponseHandler<HelpImageResponse, HelpImage[]>() {
            @Override
            public void onLoadCache(HelpImage[] cacheData) {
                super.onLoadCache(cacheData);
                updateImages(cacheData);
            }

            @Override
            public String getCacheKey() {
                return "queryHelpImages";
            }

            @Override
            public void onParseSuccess(HelpImageResponse response, String responseString) {
                if (response.isSuccess()) {
                    // A successful response with no content keeps whatever images the cache
                    // already showed.
                    if (response.content != null) {
                        updateImages(response.content.images);
                    }
                } else {
                    App.showShortToast(response.msg);
                }
            }
        });
    }
}
