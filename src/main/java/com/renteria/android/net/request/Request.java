/*
 * Builds the common request parameters and sends the app's API calls through HttpRequestClient,
 * with no state held here beyond what TimestampManager, UserManager and HttpRequestClient keep.
 * Every call begins in a createRequestParams overload, which stamps each request with a device
 * type, the current time, a key made from that time, the stored user token and the current locale.
 * Cached queries send the last known update time and wrap the caller's handler in a
 * CacheLoadResponseHandlerWrapper. On a successful parse, that wrapper saves the newest update
 * time and the received items under one cache key, so the next request sends the newer time.
 * Tracing, statistics and token registration add their URLs to the client's filter collection and
 * handle the response themselves.
 */
package com.renteria.android.net.request;

import android.app.Activity;
import android.content.Context;

import com.renteria.android.App;
import com.renteria.android.bean.AboutContent;
import com.renteria.android.bean.HelpImage;
import com.renteria.android.bean.Inspiration;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.ProductFinish;
import com.renteria.android.bean.TimeFields;
import com.renteria.android.bean.UserStatistic;
import com.renteria.android.net.API;
import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.CacheLoadResponseHandlerWrapper;
import com.renteria.android.net.HttpRequestClient;
import com.renteria.android.net.response.AboutUsResponse;
import com.renteria.android.net.response.BaseStatusResponse;
import com.renteria.android.net.response.CheckNewVersionResponse;
import com.renteria.android.net.response.ColorsResponse;
import com.renteria.android.net.response.HelpImageResponse;
import com.renteria.android.net.response.HotSearchListResponse;
import com.renteria.android.net.response.InspirationListResponse;
import com.renteria.android.net.response.ProductDetailResponse;
import com.renteria.android.net.response.ProductFinishResponse;
import com.renteria.android.net.response.ProductSeriesDownloadResponse;
import com.renteria.android.net.response.RecognitionResponse;
import com.renteria.android.net.response.SearchProductResponse;
import com.renteria.android.ui.BaseActivity;
import com.renteria.android.utils.DeviceManager;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.utils.PackageInfoUtil;
import com.renteria.android.utils.SecretUtil;
import com.renteria.android.utils.TimestampManager;
import com.renteria.android.utils.UserManager;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class Request {
    /**
     * Variant for requests with no extra fields. The cast to Map picks the map overload, since a
     * bare null would match both the Map and the String overload and fail to compile.
     */
    public static RequestParams createRequestParams() {
        return createRequestParams((Map) null);
    }

    /**
     * The caller's map is the starting content, and the five shared fields are then put on top of
     * it. If a caller's map already holds one of these keys, the later put replaces that value.
     */
    public static RequestParams createRequestParams(Map<String, String> postParams) {
        RequestParams params = new RequestParams(postParams);
        // The time is read once so that the timestamp field and the key are both made from the
        // same millisecond value.
        long now = System.currentTimeMillis();
        params.put("mobileType", "2");
        params.put("timestamp", Long.toString(now));
        params.put("key", SecretUtil.createSecretKey(now));
        params.put("token", UserManager.restoreUserToken());
        // Locale.toString gives the language and country joined by an underscore, for example
        // "en_US".
        params.put("country", LocaleManager.INSTANCE.getCurrentLocale().toString());
        return params;
    }

    /**
     * Adds updateTime, which holds the timestamp TimestampManager has stored for this cache key.
     * The wrappers below update that value after each successful parse, so repeated calls send an
     * advancing time.
     */
    public static RequestParams createRequestParams(String cacheKey) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("updateTime", TimestampManager.getTimestamp(cacheKey));
        return createRequestParams(postParams);
    }

    /**
     * Adds the URL to HttpRequestClient.registerUnshowDialogAPIFilter. The tracing and statistics
     * calls below do this before each request they send.
     */
    public static void registerSilentRequest(String requestUrl) {
        HttpRequestClient.registerUnshowDialogAPIFilter.add(requestUrl);

    }

    private static boolean isLogin(Context context) {
        if (context instanceof Activity) {
            return BaseActivity.isLogin((Activity) context);
        }
        return true;
    }

    /**
     * Fetches the about-us images. The wrapper's getCacheKey is not overridden here, so the
     * timestamp is read and written under the handler's own key.
     */
    public static void queryAboutUsData(Context context, final CacheLoadResponseHandler<AboutUsResponse, AboutContent.Image[]> handler) {
        RequestParams params = createRequestParams(handler.getCacheKey());
        HttpRequestClient.post(context, API.QUERY_ABOUT_US_DATA, params,
                new CacheLoadResponseHandlerWrapper<AboutUsResponse, AboutContent.Image[]>(handler) {
                    @Override
                    public void onParseSuccess(AboutUsResponse response, String responseBody) {
                        // The timestamp and cache are only written when the response succeeds and
                        // carries content. super.onParseSuccess is reached on every parse, success
                        // or not.
                        if (response.isSuccess() && response.content != null) {
                            TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.content.images));
                            storeCacheData(response.content.images);
                        }
                        super.onParseSuccess(response, responseBody);
                    }
                });
    }

    /**
     * Same cached pattern as queryAboutUsData, for the help images.
     */
    public static void queryHelpImages(Context context, final CacheLoadResponseHandler<HelpImageResponse, HelpImage[]> handler) {
        RequestParams params = createRequestParams(handler.getCacheKey());
        HttpRequestClient.post(context, API.QUERY_HELP_IMGS, params,
                new CacheLoadResponseHandlerWrapper<HelpImageResponse, HelpImage[]>(handler) {
                    @Override
                    public void onParseSuccess(HelpImageResponse response, String responseBody) {
                        if (response.isSuccess() && response.content != null) {
                            TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.content.images));
                            storeCacheData(response.content.images);
                        }
                        super.onParseSuccess(response, responseBody);
                    }
                });
    }

    /**
     * Sends the series and look type through the client returned by createSyncClient rather than
     * the static post. The handler's request URI is set beforehand to the endpoint's URL.
     */
    public static void syncDownloadSeriesProduct(Context context, String serialId,
                                                 BaseResponseHandler<ProductSeriesDownloadResponse> handler) {

        RequestParams params = createRequestParams();
        params.put("series", serialId);
        params.put("lookType", getLookType());
        handler.setRequestURI(URI.create(API.DOWNLOAD_SERIES_PRODUCT_LIST));
        HttpRequestClient.createSyncClient().post(context, API.DOWNLOAD_SERIES_PRODUCT_LIST, params, handler);
    }

    /**
     * Passes the caller's handler straight to a GET, without a wrapper. This method therefore
     * writes no timestamp or cache itself, and only sets the handler's request URI first.
     */
    public static void querySeriesAllColors(Context context, String series,
                                            final CacheLoadResponseHandler<ColorsResponse, List<ColorsResponse.ColorEntity>> handler) {

        RequestParams params = createRequestParams(handler.getCacheKey());
        params.put("serial_id", series);
        handler.setRequestURI(URI.create(API.QUERY_SERIES_COLOR_LIST));
        HttpRequestClient.get(context, API.QUERY_SERIES_COLOR_LIST, params, handler);
    }

    /**
     * color.id is read directly, so a null color throws before any request is built.
     */
    public static void querySeriesProductList(Context context, String serialId, ColorsResponse.ColorEntity color,
                                              final CacheLoadResponseHandler<ProductSeriesDownloadResponse, Product[]> handler) {

        RequestParams params = createRequestParams(handler.getCacheKey() + getLookType());
        params.put("series", serialId);
        params.put("color_id", color.id);
        params.put("sorttype", "default");
        // The look type is held in a final local so that the anonymous wrapper's getCacheKey can
        // append the same value that was used to read updateTime.
        final String lookType = getLookType();
        params.put("lookType", lookType);
        HttpRequestClient.post(context, API.QUERY_SERIES_PRODUCT_LIST, params,
                new CacheLoadResponseHandlerWrapper<ProductSeriesDownloadResponse, Product[]>(handler) {
                    @Override
                    public void onParseSuccess(ProductSeriesDownloadResponse response, String responseBody) {
                        if (response.isSuccess() && response.content != null) {
                            TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.content.productList));
                            storeCacheData(response.content.productList);
                        }
                        super.onParseSuccess(response, responseBody);
                    }

                    // Appends the look type, so the timestamp and cached list are stored under the
                    // handler key plus "business", the key the updateTime above is read under.
                    @Override
                    public String getCacheKey() {
                        return super.getCacheKey() + lookType;
                    }
                });
    }

    /**
     * Picks the endpoint, the flags and the cache key suffix from forTopic, and matches "2016"
     * without regard to case.
     */
    @Deprecated
    public static void queryNewProductList(Context context, final String forTopic, final CacheLoadResponseHandler<ProductSeriesDownloadResponse, Product[]> handler) {
        RequestParams params = createRequestParams(handler.getCacheKey());
        params.put("sorttype", "default");

        // For "2016", newFlag is "2" and the request goes to QUERY_NEW_PRODUCT_LIST, with no
        // forTopic or lookType fields and the handler's plain cache key.
        if ("2016".equalsIgnoreCase(forTopic)) {
            params.put("newFlag", "2");
            HttpRequestClient.post(context, API.QUERY_NEW_PRODUCT_LIST, params,
                    new CacheLoadResponseHandlerWrapper<ProductSeriesDownloadResponse, Product[]>(handler) {
                        @Override
                        public void onParseSuccess(ProductSeriesDownloadResponse response, String responseBody) {
                            if (response.isSuccess() && response.content != null) {
                                TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.content.productList));
                                storeCacheData(response.content.productList);
                            }
                            super.onParseSuccess(response, responseBody);
                        }
                    });
        } else {
            // For any other topic, newFlag is "3", and forTopic plus the look type go to
            // QUERY_SERIES_PRODUCT_LIST.
            params.put("newFlag", "3");
            params.put("forTopic", forTopic);
            params.put("lookType", getLookType());
            HttpRequestClient.post(context, API.QUERY_SERIES_PRODUCT_LIST, params,
                    new CacheLoadResponseHandlerWrapper<ProductSeriesDownloadResponse, Product[]>(handler) {
                        @Override
                        public void onParseSuccess(ProductSeriesDownloadResponse response, String responseBody) {
                            if (response.isSuccess() && response.content != null) {
                                TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.content.productList));
                                storeCacheData(response.content.productList);
                            }
                            super.onParseSuccess(response, responseBody);
                        }

                        // The storage key adds the topic and look type. For example, handler key K
                        // and topic "T" give "KTbusiness".
                        @Override
                        public String getCacheKey() {
                            return super.getCacheKey() + forTopic + Request.getLookType();
                        }
                    });
        }
    }

    /**
     * Uncached: the handler is passed through as is, and only the look type is added.
     */
    public static void queryHotSearchList(Context context, final BaseResponseHandler<HotSearchListResponse> handler) {
        RequestParams params = createRequestParams();
        params.put("lookType", getLookType());
        HttpRequestClient.post(context, API.QUERY_HOT_SEARCH_LIST, params, handler);
    }

    /**
     * The guard checks only isSuccess, and TimeFields.getUpdateTimestamp is given response.content
     * itself rather than a field of it.
     */
    public static void queryProductDetail(Context context, String productId,
                                          final CacheLoadResponseHandler<ProductDetailResponse, Product[]> handler) {
        RequestParams params = createRequestParams(handler.getCacheKey());
        params.put("product_id", productId);
        HttpRequestClient.post(context, API.QUERY_PRODUCT_DETAIL, params,
                new CacheLoadResponseHandlerWrapper<ProductDetailResponse, Product[]>(handler) {
                    @Override
                    public void onParseSuccess(ProductDetailResponse response, String responseBody) {
                        if (response.isSuccess()) {
                            TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.content));
                            storeCacheData(response.content);
                        }
                        super.onParseSuccess(response, responseBody);
                    }
                });
    }

    /**
     * product.finishes is dereferenced, so the product must carry finishes. Their list is sent as
     * one JSON text in finish_id.
     */
    public static void queryProductFinishes(Context context, Product product,
                                            final CacheLoadResponseHandler<ProductFinishResponse, ProductFinish[]> handler) {
        RequestParams params = createRequestParams(handler.getCacheKey());
        // A new Gson instance serializes whatever getFinishes returns into a JSON string.
        params.put("finish_id", new Gson().toJson(product.finishes.getFinishes()));

        HttpRequestClient.post(context, API.QUERY_PRODUCT_FINISHES, params,
                new CacheLoadResponseHandlerWrapper<ProductFinishResponse, ProductFinish[]>(handler) {
                    @Override
                    public void onParseSuccess(ProductFinishResponse response, String responseBody) {
                        if (response.isSuccess()) {
                            TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.getData()));
                            storeCacheData(response.getData());
                        }
                        super.onParseSuccess(response, responseBody);
                    }
                });
    }

    /**
     * Uses GET, unlike the other cached queries, and also requires content.lists to be non-null
     * before storing anything.
     */
    public static void queryInspirationProductList(Context context, final CacheLoadResponseHandler<InspirationListResponse, Inspiration[]> handler) {
        RequestParams params = createRequestParams(handler.getCacheKey());
        HttpRequestClient.get(context, API.QUERY_INSPIRATION_LIST, params,
                new CacheLoadResponseHandlerWrapper<InspirationListResponse, Inspiration[]>(handler) {
                    @Override
                    public void onParseSuccess(InspirationListResponse response, String responseBody) {
                        if (response.isSuccess() && response.content != null && response.content.lists != null) {
                            TimestampManager.updateTimestamp(getCacheKey(), TimeFields.getUpdateTimestamp(response.content.lists));
                            storeCacheData(response.content.lists);
                        }
                        super.onParseSuccess(response, responseBody);
                    }
                });
    }

    /**
     * The caller's map becomes the base of the request. The id and quantity arrays are each sent
     * as a JSON array string; for example, {"p1","p2"} becomes ["p1","p2"].
     */
    public static void productApply(Context context, String[] productIdArr, String[] productNumArr, Map<String, String> params, BaseResponseHandler<BaseStatusResponse> handler) {
        Gson gson = new Gson();
        RequestParams requestParams = createRequestParams(params);
        requestParams.put("num", gson.toJson(productNumArr));
        requestParams.put("product_list", gson.toJson(productIdArr));
        HttpRequestClient.post(context, API.PRODUCT_APPLY, requestParams, handler);
    }

    /**
     * Uncached keyword search that always adds the look type.
     */
    public static void searchProduct(Context context, String keyword, final BaseResponseHandler<SearchProductResponse> handler) {
        RequestParams params = createRequestParams();
        params.put("keyword", keyword);
        params.put("lookType", getLookType());
        HttpRequestClient.post(context, API.SEARCH_PRODUCT, params, handler);
    }

    /**
     * The image bytes are wrapped in a stream and sent as a file part named userUpLoadPic, with
     * the file name data.jpg and type image/jpeg, next to the device id from
     * DeviceManager.getDuid.
     */
    public static void queryRecognitionResult(Context context, byte[] colorBytes, final BaseResponseHandler<RecognitionResponse> handler) {
        RequestParams params = createRequestParams();
        params.put("userUuid", DeviceManager.getDuid());
        params.put("userUpLoadPic", new ByteArrayInputStream(colorBytes), "data.jpg", "image/jpeg");
        HttpRequestClient.post(context, API.QUERY_RECOGNITION_RESULT, params, handler);
    }

    /**
     * Sends one event by GET with the device id. The inline handler's onParseSuccess is empty, so
     * the result is dropped.
     */
    public static void traceBehavior(Context context, String type) {
        registerSilentRequest(API.TRACE);
        RequestParams params = createRequestParams();
        params.put("userUuid", DeviceManager.getDuid());
        params.put("type", type);
        HttpRequestClient.get(context, API.TRACE, params, new BaseResponseHandler<BaseStatusResponse>() {
            @Override
            public void onParseSuccess(BaseStatusResponse response, String responseBody) {
            }
        });
    }

    public static void traceProductBehavior(Context context, String type, String... productCodes) {
        registerSilentRequest(API.TRACE);
        // Joins the codes with commas by putting a comma before each one. For example, "A","B"
        // builds ",A,B" and sends "A,B". With no codes the builder stays empty and productCode is
        // sent as an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (String code : productCodes) {
            stringBuilder.append(",");
            stringBuilder.append(code);
        }
        // drop the leading separator
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(0);
        }

        RequestParams params = createRequestParams();
        params.put("userUuid", DeviceManager.getDuid());
        params.put("type", type);
        params.put("productCode", stringBuilder.toString());
        HttpRequestClient.get(context, API.TRACE, params, new BaseResponseHandler<BaseStatusResponse>() {
            @Override
            public void onParseSuccess(BaseStatusResponse response, String responseBody) {
            }
        });
    }

    /**
     * Sends the installed version name from PackageInfoUtil so the server can compare it.
     */
    public static void checkNewVersion(Context context, BaseResponseHandler<CheckNewVersionResponse> handler) {
        RequestParams params = createRequestParams();
        params.put("version", PackageInfoUtil.getVersionName(context));
        HttpRequestClient.post(context, API.CHECK_NEW_VERSION, params, handler);
    }

    /**
     * Uses App.getInstance() as the context, so it can be called without an Activity.
     */
    public static void updateStatisticData() {
        registerSilentRequest(API.UPDATE_STATISTIC_DATA);
        RequestParams params = createRequestParams();
        // Wraps the collected statistics as {"userdata": <json>}, and the whole text becomes the
        // value of the userdata field.
        params.put("userdata", "{\"userdata\":" + UserStatistic.getStatisticJsonData() + "}");
        HttpRequestClient.post(App.getInstance(), API.UPDATE_STATISTIC_DATA, params,
                new BaseResponseHandler<BaseStatusResponse>() {
                    @Override
                    public void onParseSuccess(BaseStatusResponse response, String responseBody) {
                        // Statistics are cleared only after a successful upload. After a failure
                        // the data stays in place for the next call.
                        if (response.isSuccess()) {
                            UserStatistic.clear();
                        }
                    }
                });
    }

    /**
     * retryTime counts the total attempts. Starting at 3, it posts with 3, 2 and 1; after the
     * third failure, reRegisterToken turns 1 into 0 and stops. A value of 1 or less allows a
     * single attempt, and retries follow at once with no delay.
     */
    public static void registerToken(final int retryTime) {
        // While the stored token is UNKNOW_TOKEN nothing is sent, yet each pass still uses up
        // one retry. The chain therefore ends without any request unless the token changes in the
        // meantime.
        if (UserManager.UNKNOW_TOKEN.equalsIgnoreCase(UserManager.restoreUserToken())) {
            reRegisterToken(retryTime);
            return;
        }
        // Adds the URL to the same filter collection as registerSilentRequest, written out inline.
        HttpRequestClient.registerUnshowDialogAPIFilter.add(API.REGISTER_USER_TOKEN);
        RequestParams params = createRequestParams();
        HttpRequestClient.post(App.getInstance(), API.REGISTER_USER_TOKEN, params, new BaseResponseHandler<BaseStatusResponse>() {
            @Override
            public void onParseSuccess(BaseStatusResponse response, String responseBody) {
                if (response.isSuccess()) {
                    App.debug("register token success");
                } else {
                    reRegisterToken(retryTime);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                // A transport failure uses up a retry in the same way as a response that parses
                // but is not successful.
                reRegisterToken(retryTime);
            }
        });
    }

    /**
     * Pre-decrements before testing, so the next registerToken call runs only while at least one
     * attempt remains.
     */
    private static void reRegisterToken(int retryTime) {
        if (--retryTime > 0) {
            registerToken(retryTime);
        }
    }

    /**
     * Always returns "business". It is sent as lookType and appended to several cache keys.
     */
    private static String getLookType() {
        return "business";
    }
}
