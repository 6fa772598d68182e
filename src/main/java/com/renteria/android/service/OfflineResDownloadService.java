/*
 * Downloads the offline resources on the IntentService worker thread, one queued intent at a time.
 * fire packs the series ids into the start intent. onHandleIntent fetches each series' product
 * list synchronously, caches it with a timestamp, then loads every product's small image into the
 * ImageLoader disk cache, publishing progress events as it goes. An abort is a start intent
 * without ids. onStartCommand sees it on the main thread before the queue runs, so it sets the
 * flag and cancels requests and image loading in the middle of a running download.
 */
package com.renteria.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.renteria.android.App;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.SimpleSeries;
import com.renteria.android.bean.TimeFields;
import com.renteria.android.event.OfflineResDownloadEvent;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.HttpRequestClient;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.ColorsResponse;
import com.renteria.android.net.response.ProductSeriesDownloadResponse;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.TimestampManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * IntentService that fetches product lists for the given series, then their small images. It
 * publishes the OfflineResDownloadEvent codes START, COMPLETE, ERROR, DOWNLOADING and ABORT.
 */
public class OfflineResDownloadService extends IntentService {

    private static final String TAG = "OfflineResDownloadService";

    /**
     * The start intent stores the series ids under this key, and its absence is what marks an
     * abort.
     */
    private static final String EXTRA_KEY_SERIES_ID_ARRAY = "EXTRA_KEY_SERIES_ID_ARRAY";

    /**
     * Set by any start intent without series ids. onCreate and each new download reset it. Written
     * on the main thread and read on the worker.
     */
    private volatile boolean mIsAbort = false;
    /**
     * Assigned only on the worker thread in onHandleIntent, then iterated there.
     */
    private ArrayList<String> mSeriesIdData = null;

    /**
     * With null varargs no service is started. Each element's id is copied, so series a and b give
     * the list [a, b], and a null element would throw NullPointerException at s.id.
     */
    public static void fire(Context context, SimpleSeries... series) {
        if (series == null) return;
        Bundle b = new Bundle();
        ArrayList<String> list = new ArrayList<String>(series.length);
        for (SimpleSeries s : series) {
            list.add(s.id);
        }
        b.putStringArrayList(EXTRA_KEY_SERIES_ID_ARRAY, list);
        ContextUtil.startService(context, OfflineResDownloadService.class, b);
    }

    /**
     * The null bundle leaves the key out of the intent. onStartCommand therefore raises the abort
     * at once, and the queued intent later reaches onHandleIntent, which invalidates again and
     * returns.
     */
    public static void abort(Context context) {
        ContextUtil.startService(context, OfflineResDownloadService.class, null);
    }

    public OfflineResDownloadService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.debug(TAG, "onCreate");
        mIsAbort = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread, not in the queue, which is why an abort can stop work
        // already running on the worker.
        if (intent == null || !intent.hasExtra(EXTRA_KEY_SERIES_ID_ARRAY)) {
            indicateTaskInvalidate();
        }
        // The base class queues the intent for onHandleIntent, including abort intents.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sets the flag that the worker loops poll, and cancels the HTTP requests tied to this
     * context. It also stops the shared ImageLoader so that blocked loads return early.
     */
    private void indicateTaskInvalidate() {
        mIsAbort = true;
        HttpRequestClient.cancelRequest(this);
        ImageLoader.getInstance().stop();
        App.debug(TAG, "Task Invalidate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<String> data = null;
        if (intent != null && intent.hasExtra(EXTRA_KEY_SERIES_ID_ARRAY)) {
            data = intent.getStringArrayListExtra(EXTRA_KEY_SERIES_ID_ARRAY);
        }

        // An intent whose id list is empty is treated the same as an abort.
        if (data == null || data.isEmpty()) {
            indicateTaskInvalidate();
            return;
        }

        mSeriesIdData = data;
        // An abort handled before this download is over; a later one stops it.
        mIsAbort = false;
        final ArrayList<Product> productCollection = new ArrayList<Product>();

        publishDownloadEvent(OfflineResDownloadEvent.START, 0);
        // The abort flag is checked before each series request, so an abort skips the series that
        // remain.
        for (final String id : mSeriesIdData) {
            if (isAbort()) return;

            // Synchronous mode makes the handler run on this worker thread before the call
            // returns. productCollection is therefore filled in order and is touched by one thread
            // only.
            Request.syncDownloadSeriesProduct(this, id,
                    new CacheLoadResponseHandler<ProductSeriesDownloadResponse, Product[]>()
                    {
                        @Override
                        public String getCacheKey() {
                            // The key under which the series look-up reads the list of all colours.
                            return "querySeriesProductList_" + id + ColorsResponse.ColorEntity.ALL.id + "business";
                        }

                        @Override
                        public void onParseSuccess(ProductSeriesDownloadResponse response, String content) {
                            // Only a successful reply with content contributes products; other
                            // replies add nothing for that series.
                            if (response.isSuccess() && response.content != null) {
                                final Product[] productArr = response.content.productList;
                                // The timestamp is stored under the same key as the cached list,
                                // so the two stay paired.
                                TimestampManager.updateTimestamp(
                                        getCacheKey(),
                                        TimeFields.getUpdateTimestamp(response.content.productList));
                                storeCacheData(productArr);
                                productCollection.addAll(Arrays.asList(productArr));
                            }
                        }

                        @Override
                        public boolean getUseSynchronousMode() {
                            return true;
                        }

                        // HTTP failures are ignored, and that series simply adds no products.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                        }

                        // Parse errors are ignored the same way.
                        @Override
                        public void onParseException(Exception e) {
                        }
                    });

        }
        // If an abort came during the last request, no image step runs and no final event is sent.
        if (isAbort()) return;

        // ERROR is published, but the empty array still goes to the image step, which then
        // publishes COMPLETE.
        if (productCollection.isEmpty()) {
            publishDownloadEvent(OfflineResDownloadEvent.ERROR, 0);
        }

        syncDownloadImgRes(productCollection.toArray(new Product[productCollection.size()]));
    }

    private void syncDownloadImgRes(Product[] data) {
        // The caller in this class always passes an array. Empty input runs no iterations and ends
        // with COMPLETE at progress 0.
        if (data == null) {
            App.debug(TAG, "no offline resource to download");
            publishDownloadEvent(OfflineResDownloadEvent.COMPLETE, 100);
            return;
        }

        // An empty array runs no iterations and goes straight to the final event.
        final int total = data.length;
        for (int i = 0; !isAbort() && i < total; ++i) {
            Product p = data[i];
            App.debug(TAG, "download image res : " + p.getName());

            // Concatenating with "" keeps the key non-null, and a null imgSmall becomes the text
            // "null".
            final String imageUrl = "" + p.imgSmall;
            // An image already on disk is counted as done without loading it again.
            final File file = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            if (file != null && file.exists()) {
                App.debug(TAG, "download image res CACHED : " + p.getName());
            } else {
                if (isAbort()) break;
                // Blocks the worker until the image is loaded at 300 by 400. A null result is
                // logged and skipped, so the product still counts toward progress.
                Bitmap bm = ImageLoader.getInstance().loadImageSync(imageUrl, new ImageSize(300, 400));
                if (bm == null) {
                    App.debug(TAG, "download image res Fail : " + p.getName());
                } else {
                    try {
                        // The image is stored under the same URL key used in the cache check
                        // above, so a later run finds it.
                        ImageLoader.getInstance().getDiskCache().save(imageUrl, bm);
                        App.debug(TAG, "download image res OK : " + p.getName());
                    } catch (IOException ioe) {
                        App.debug(TAG, "Cache image to SDCard fail -> " + ioe.toString());
                    }
                }
            }

            // No progress after abort, so the ABORT event comes last.
            if (!isAbort()) {
                publishDownloadEvent(OfflineResDownloadEvent.DOWNLOADING,
                        computeProgress(total, i+1));
            }
        }

        // The final event always carries progress 0. It is ABORT when the flag is set, otherwise
        // COMPLETE.
        publishDownloadEvent(isAbort()?OfflineResDownloadEvent.ABORT
                :OfflineResDownloadEvent.COMPLETE, 0);
    }

    private boolean isAbort() {
        return mIsAbort;
    }

    /**
     * The percentage is truncated: with a total of 3, step 1 gives 33.33, reported as 33, and step
     * 3 gives 100. The caller never passes a total of 0, because the loop does not run then.
     */
    private int computeProgress(int total, int step) {
        return Float.valueOf((float) (step * 100) / total).intValue();
    }

    /**
     * Events are created on the worker thread but delivered through the main-thread publisher, so
     * UI subscribers can handle them directly.
     */
    private void publishDownloadEvent(int code, int progress) {
        App.publishEventOnMainThread(new OfflineResDownloadEvent(progress, code));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.debug(TAG, "onDestroy");
    }

}
