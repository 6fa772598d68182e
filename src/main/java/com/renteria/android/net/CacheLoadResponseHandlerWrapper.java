/*
 * Adapts any BaseResponseHandler to the caching interface by forwarding to it. The cache methods
 * delegate only when the wrapped handler is itself a CacheLoadResponseHandler. Otherwise they fall
 * back to requesting data, using the URI-path cache key, dropping loaded cache data and reporting
 * none. The wrapper runs its own inherited onSuccess, which calls the wrapped handler's
 * parseResponseString and onParseSuccess. It also forwards request state, failures and lifecycle
 * callbacks, so the wrapped handler sees the whole request.
 */
package com.renteria.android.net;

import com.renteria.android.net.parser.ResponseParser;

import java.lang.reflect.Type;
import java.net.URI;

import org.apache.http.Header;

public class CacheLoadResponseHandlerWrapper<T, E> extends CacheLoadResponseHandler<T, E> {

	private BaseResponseHandler<T> handler;

	/**
	 * @param handler
	 *            the handler to set
	 */
	public CacheLoadResponseHandlerWrapper(BaseResponseHandler<T> handler) {
		// A null handler becomes a no-op handler, so every forwarding call below has a target.
		if (handler == null) {
			handler = new BaseResponseHandler<T>() {
				@Override
				public void onParseSuccess(T data, String responseString) {

				}
			};
		}

		this.handler = handler;
	}


	@Override
	public boolean isNeedRequestDataIfHasCache() {
		if (handler instanceof CacheLoadResponseHandler) {
			return ((CacheLoadResponseHandler<T, E>) handler).isNeedRequestDataIfHasCache();

		} else {
			return true;
		}
	}


	@Override
	public String getCacheKey() {
		if (handler instanceof CacheLoadResponseHandler) {
			return ((CacheLoadResponseHandler<T, E>) handler).getCacheKey();

		} else {
			// The inherited key reads getRequestURI, which this class forwards, so the key is the
			// path of the wrapped handler's request URI.
			return super.getCacheKey();
		}
	}


	@Override
	public void onLoadCache(E data) {
		// A plain handler has nowhere to keep cached data, so the data is discarded here.
		if (handler instanceof CacheLoadResponseHandler) {
			((CacheLoadResponseHandler<T, E>) handler).onLoadCache(data);
		}
	}


	@Override
	public Type getCachedDataType() {
		// The wrapped handler's class fixes E; this class leaves it a type variable.
		if (handler instanceof CacheLoadResponseHandler) {
			return ((CacheLoadResponseHandler<T, E>) handler).getCachedDataType();

		} else {
			return super.getCachedDataType();
		}
	}


	@Override
	public boolean hasCachedData() {
		if (handler instanceof CacheLoadResponseHandler) {
			return ((CacheLoadResponseHandler<T, E>) handler).hasCachedData();

		} else {
			// Matches onLoadCache, which keeps nothing for a plain handler.
			return false;
		}
	}


	@Override
	public void onParseSuccess(T data, String respString) {
		handler.onParseSuccess(data, respString);
	}


	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		handler.onFailure(statusCode, headers, responseString, throwable);
	}


	@Override
	public void onParseFailure(String errorType, String errorMsg) {
		handler.onParseFailure(errorType, errorMsg);
	}


	@Override
	public void onParseException(Exception exception) {
		handler.onParseException(exception);
	}


	@Override
	protected T parseResponseString(String responseString) throws Exception {
		// Parsed by the wrapped handler, whose class fixes T.
		return handler.parseResponseString(responseString);
	}


	@Override
	public ResponseParser<T> getResponseParser() {
		return handler.getResponseParser();
	}


	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		handler.onFailure(statusCode, headers, responseBody, error);
	}


	@Override
	public URI getRequestURI() {
		// The cache key and parse logging both read this URI, so it comes from the handler, where
		// setRequestURI stored it.
		return handler.getRequestURI();
	}


	@Override
	public Header[] getRequestHeaders() {
		return handler.getRequestHeaders();
	}


	@Override
	public void setRequestURI(URI requestURI) {
		handler.setRequestURI(requestURI);
	}


	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		handler.setRequestHeaders(requestHeaders);
	}


	@Override
	public boolean getUseSynchronousMode() {
		return handler.getUseSynchronousMode();
	}


	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		// The library's constructor calls this before handler is assigned.
		super.setUseSynchronousMode(useSynchronousMode);
		// Once the handler exists, the wrapper and the handler are kept in the same mode.
		if (handler != null) {
			handler.setUseSynchronousMode(useSynchronousMode);
		}
	}


	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		// Progress and lifecycle callbacks go straight to the wrapped handler; the wrapper adds
		// nothing to them.
		handler.onProgress(bytesWritten, totalSize);
	}


	@Override
	public void onStart() {
		handler.onStart();
	}


	@Override
	public void onFinish() {
		handler.onFinish();
	}


	@Override
	public void onRetry(int retryNo) {
		handler.onRetry(retryNo);
	}


	@Override
	public void onCancel() {
		handler.onCancel();
	}

}
