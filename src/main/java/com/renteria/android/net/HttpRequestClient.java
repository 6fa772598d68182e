/*
 * Sends GET, POST, PUT and DELETE requests through one shared AsyncHttpClient, and wraps each
 * callback in AsyncResponseHandlerWrapper. The wrapper forwards callbacks to the caller's handler.
 * For BaseActivity contexts it also posts EventBus events that show a loading dialog 500 ms after
 * start and dismiss it on finish. GET and POST first set the request URI on the handler and then
 * call loadCacheData. A CacheLoadResponseHandler with cached data gets that data at once, and its
 * URI is added to registerUnshowDialogAPIFilter. The network call is then skipped unless the
 * handler asks for fresh data. All wrappers share the lazily built client, the dialog Handler and
 * that URI set.
 */
package com.renteria.android.net;

import android.content.Context;
import android.os.Handler;

import com.renteria.android.App;
import com.renteria.android.event.ShowOrDismissLoadingDialogEvent;
import com.renteria.android.ui.BaseActivity;
import com.renteria.android.utils.PackageInfoUtil;
import com.renteria.android.utils.RequestDataCacheManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;

public class HttpRequestClient {

	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	/**
	 * 15 * 1000 = 15000 ms, used both as the socket timeout and as the timeout passed with the
	 * retry count.
	 */
	private static final int DEFAULT_TIMEOUT = 15 * 1000;
	private static final int DEFAULT_RETRY_TIMES = 1;

	/**
	 * Built on first use by getDefaultClient and then reused by every request and by
	 * cancelRequest.
	 */
	private static AsyncHttpClient msAsyncHttpClient;

	/**
	 * One Handler for all wrappers, so removeCallbacksAndMessages(null) in any wrapper also drops
	 * another request's pending show-dialog Runnable.
	 */
	private static Handler mLoadingDialogHandler = new Handler();

	public static final String LOG_TAG = "HttpRequestClient";
	
	/**
	 * URIs whose loading dialog and failure callback are skipped; loadCacheData adds a URI when
	 * cached data exists and removes it when none does.
	 */
	public static Set<String> registerUnshowDialogAPIFilter = new HashSet<String>();

	public static void get(Context c, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		params = signParams(params);
		debug("GET", url, params);
		// Must run before loadCacheData, which reads this URI to key the filter set;
		// responseHandler must be non-null here, unlike put and delete where the wrapper
		// substitutes a no-op handler.
		responseHandler.setRequestURI(URI.create(url));
		// False only when cached data was delivered and the handler does not need fresh data; then
		// no request is sent.
		if (loadCacheData(responseHandler))
			getDefaultClient().get(c, url, params,
					new AsyncResponseHandlerWrapper(c, responseHandler));
		
	}

	public static void post(Context c, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		params = signParams(params);
		debug("POST", url, params);

		responseHandler.setRequestURI(URI.create(url));
		
		if(loadCacheData(responseHandler))
			getDefaultClient().post(c, url, params,
						new AsyncResponseHandlerWrapper(c, responseHandler));
	}

	public static void put(Context c, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		params = signParams(params);
		debug("PUT", url, params);
		
		AsyncHttpClient client = getDefaultClient();
		// Sends params as a JSON body; params must be non-null here, and PUT never consults the
		// cache.
		params.setUseJsonStreamer(true);
		client.put(c, url, params, new AsyncResponseHandlerWrapper(c,
				responseHandler));
	}

	public static void delete(Context c, String url,
			AsyncHttpResponseHandler responseHandler) {
		// No params, so signing and the cache lookup are both skipped.
		debug("DELETE : ", url, null);
		getDefaultClient().delete(c, url,
				new AsyncResponseHandlerWrapper(c, responseHandler));
	}

	/**
	 * Synchronized so concurrent first calls build only one client.
	 */
	public static synchronized AsyncHttpClient getDefaultClient() {

		if (msAsyncHttpClient == null) {

			msAsyncHttpClient = new AsyncHttpClient(80, 443);

			Locale defaultLocale = Locale.getDefault();
			// For example, a default Locale of en_US gives "en-US", which is lowercased to
			// "en-us".
			final String language = defaultLocale.getLanguage() + "-"
					+ defaultLocale.getCountry();
			msAsyncHttpClient.addHeader("Accept-Language",
					language.toLowerCase(defaultLocale));

			msAsyncHttpClient.addHeader("Accept-Encoding", "gzip");
			msAsyncHttpClient.setTimeout(DEFAULT_TIMEOUT);
			msAsyncHttpClient.setMaxRetriesAndTimeout(DEFAULT_RETRY_TIMES,
					DEFAULT_TIMEOUT);
			msAsyncHttpClient.setMaxConnections(DEFAULT_MAX_CONNECTIONS);
			// Produces "renteria,android," followed by the app's version name.
			msAsyncHttpClient.setUserAgent("renteria,android,"
					+ PackageInfoUtil.getVersionName(App.getInstance()));
		}

		return msAsyncHttpClient;
	}

	/**
	 * Gives each caller a new, unshared client with the same headers and limits as the shared one.
	 */
	public static SyncHttpClient createSyncClient() {

		SyncHttpClient client = new SyncHttpClient(80, 443);

		Locale defaultLocale = Locale.getDefault();
		final String language = defaultLocale.getLanguage() + "-"
				+ defaultLocale.getCountry();
		client.addHeader("Accept-Language",
				language.toLowerCase(defaultLocale));

		client.addHeader("Accept-Encoding", "gzip");
		client.setTimeout(DEFAULT_TIMEOUT);
		client.setMaxRetriesAndTimeout(DEFAULT_RETRY_TIMES, DEFAULT_TIMEOUT);
		client.setMaxConnections(DEFAULT_MAX_CONNECTIONS);
		client.setUserAgent("renteria,android,"
				+ PackageInfoUtil.getVersionName(App.getInstance()));

		return client;
	}

	public static void cancelRequest(final Context context) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				// Cancels every request the shared client tagged with this context, interrupting
				// running ones.
				getDefaultClient().cancelRequests(context, true);
				getDefaultClient().cancelRequests(context, true);
				App.debug(LOG_TAG, "cancelRequest : " + context.getClass().getSimpleName());
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.run();
	}

	private static void debug(String method, String url, RequestParams params) {
	}
	
	static class AsyncResponseHandlerWrapper extends AsyncHttpResponseHandler {

		/**
		 * Weak, so an in-flight request does not keep a finished activity from being collected.
		 */
		private WeakReference<Context> referenceContext;
		private AsyncHttpResponseHandler handlerInterface;

		public AsyncResponseHandlerWrapper(Context context,
				AsyncHttpResponseHandler responseHandler) {
			referenceContext = new WeakReference<Context>(context);
			// A null handler becomes a no-op handler, so every forwarded call has a target.
			this.handlerInterface = responseHandler == null ? new TextHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					
				}
				
			} : responseHandler;
		}

		/**
		 * URI and header accessors delegate to the wrapped handler, so the URI set in get or post
		 * is the one the filter checks read.
		 */
		@Override
		public URI getRequestURI() {
			return handlerInterface.getRequestURI();
		}

		@Override
		public Header[] getRequestHeaders() {
			return handlerInterface.getRequestHeaders();
		}

		@Override
		public void setRequestURI(URI requestURI) {
			handlerInterface.setRequestURI(requestURI);
		}

		@Override
		public void setRequestHeaders(Header[] requestHeaders) {
			handlerInterface.setRequestHeaders(requestHeaders);
		}

		@Override
		public void setUseSynchronousMode(boolean sync) {
			// The wrapper posts the callbacks, so it takes the mode too. The library's constructor
			// calls this before handlerInterface is assigned.
			super.setUseSynchronousMode(sync);
			if (handlerInterface != null) {
				handlerInterface.setUseSynchronousMode(sync);
			}
		}

		@Override
		public boolean getUseSynchronousMode() {
			return handlerInterface.getUseSynchronousMode();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			handlerInterface.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {

			if (registerUnshowDialogAPIFilter
					.contains(getRequestURI().toString().split("\\?", 2)[0]))
				return;
			handlerInterface.onFailure(statusCode, headers, responseBody, error);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			handlerInterface.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onStart() {
			super.onStart();
			// The show event is scheduled before the caller's onStart runs.
			publishShowLoadingDialogEvent();
			handlerInterface.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			handlerInterface.onFinish();
			// Dismissal comes after the caller's onFinish has run.
			publishDismissLoadingDialogEvent();
			App.debug(getRequestURI() + "   onFinish");
		}

		@Override
		public void onRetry(int retryNo) {
			super.onRetry(retryNo);
			handlerInterface.onRetry(retryNo);
		}

		@Override
		public void onCancel() {
			super.onCancel();
			handlerInterface.onCancel();
		}

		private void publishShowLoadingDialogEvent() {

			if (registerUnshowDialogAPIFilter
					.contains(getRequestURI().toString().split("\\?", 2)[0]))
				return;

			Context context = referenceContext.get();
			// Only BaseActivity contexts get dialog events; other contexts still get forwarded
			// callbacks.
			if (context != null && context instanceof BaseActivity) {
				// When cached data is already showing, no dialog is shown.
				if (handlerInterface instanceof CacheLoadResponseHandler
						&& ((CacheLoadResponseHandler) handlerInterface)
								.hasCachedData()) {// 如果有缓存数据，不弹窗
					return;
				}
				mLoadingDialogHandler.removeCallbacksAndMessages(null);
				// A request that finishes within 500 ms never shows the dialog, because onFinish
				// removes this pending Runnable first.
				mLoadingDialogHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ShowOrDismissLoadingDialogEvent event = new ShowOrDismissLoadingDialogEvent();
						event.context = context;
						event.isShow = true;
						EventBus.getDefault().post(event);
					}
				}, 500);

			}
		}

		private void publishDismissLoadingDialogEvent() {

			// Compares the full URI string, including any query, which is the form loadCacheData
			// stores.
			if (registerUnshowDialogAPIFilter
					.contains(getRequestURI().toString()))
				return;

			// Cancels any pending show even if the context has already been collected.
			mLoadingDialogHandler.removeCallbacksAndMessages(null);
			Context context = referenceContext.get();
			if (context != null && context instanceof BaseActivity) {
				ShowOrDismissLoadingDialogEvent event = new ShowOrDismissLoadingDialogEvent();
				event.context = context;
				event.isShow = false;
				EventBus.getDefault().post(event);
			}
		}
		
	}
	
	/**
	 * Returns params as is.
	 */
	private static RequestParams signParams(RequestParams params) {
		return params;
	}

	/**
	 * 加载缓存数据，并且判断是否终止后续请求
	 * @return  返回true 表示可以继续执行请求，false标识已经有了缓存数据，不需要再请求了
	 */
	public static boolean loadCacheData(AsyncHttpResponseHandler responseHandler){
		// Any other handler type gets true, so the request always proceeds.
		if(responseHandler instanceof CacheLoadResponseHandler){
			CacheLoadResponseHandler cacheLoadHandler = (CacheLoadResponseHandler) responseHandler;
			try {
				String cacheKey = cacheLoadHandler.getCacheKey();
				String cacheData = RequestDataCacheManager.restoreData(cacheKey);
				// A missing cache entry gives null data, and the request then proceeds normally.
				Object data = new Gson().fromJson(cacheData, cacheLoadHandler.getCachedDataType());

                // A null URI is keyed as "".
                String requestURI = responseHandler.getRequestURI() == null ? "" : responseHandler.getRequestURI().toString();

                if(data != null){
                    registerUnshowDialogAPIFilter.add(requestURI);
                    // Cached data is delivered synchronously, before any network request starts.
                    cacheLoadHandler.onLoadCache(data);
                    // True means the request is still sent after the cache is shown.
                    return cacheLoadHandler.isNeedRequestDataIfHasCache();
                }else{
                    // With no cache, the URI gets its dialog and failure callbacks back.
                    registerUnshowDialogAPIFilter.remove(requestURI);
                }
			} catch (Exception e) {
				// Errors in the cache read, JSON parse or onLoadCache are printed, and the request
				// then proceeds.
				e.printStackTrace();
			}

		}
		
		return true;
	}
	
	
	
}
