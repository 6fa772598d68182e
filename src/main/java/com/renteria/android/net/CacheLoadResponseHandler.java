package com.renteria.android.net;

import com.renteria.android.App;
import com.renteria.android.net.parser.BaseResponseParser;
import com.renteria.android.utils.RequestDataCacheManager;
import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 带缓存支持的请求结果处理 继承自 {@link BaseResponseHandler}, 拥有基本的请求结果处理 <br/>
 * 实现{@link CacheLoadHandler}接口，表明拥有了缓存的能力。
 */
public abstract class CacheLoadResponseHandler<T, E> extends BaseResponseHandler<T>implements CacheLoadHandler<E> {

	private String TAG = "CacheLoadResponseHandler";

	/**
	 * 缓存的数据
	 */
	private E cachedData;

	@Override
	public void onLoadCache(E data) {
		this.cachedData = data;
	}


	public boolean hasCachedData() {
		return cachedData != null;
	}


	@Override
	public Type getCachedDataType() {
		try {
			// Index 1 is the second type argument, E. Returns null when it cannot be resolved.
			return BaseResponseParser.getGenericType(getClass(), 1);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	@Override
    public String getCacheKey() {
		// Only the path is used, so requests differing only in query parameters share one cache
		// entry. A null path becomes the key "null".
		return String.valueOf(getRequestURI().getPath());
	}


	/**
	 * if the data is an array, the data loaded by {@link #onLoadCache(Object)} is
	 * merged with the new data in case old cache data is overridden.<br/>
	 * if the data is not an array, then just store it
	 *
	 * @param data
	 */
	public void storeCacheData(E data) {
		if (data == null) {
			App.debug(TAG, "no new cache data");
			return;
		}

		// data is array
		boolean isArray = data.getClass().isArray();
		E newData = data;
		int totalSize = 0;
		if (isArray) {
			int size = Array.getLength(data);
			if (size == 0) return;// no datas now,just return

			int dataSize = cachedData == null ? 0 : Array.getLength(cachedData);
			// The merged array takes the runtime class of the first new element. Cached elements
			// must be assignable to it, or arraycopy throws.
			Class<?> clazz = Array.get(data, 0).getClass();
			totalSize = size + dataSize;
			newData = (E) Array.newInstance(clazz, totalSize);
			if (cachedData != null) {
				System.arraycopy(cachedData, 0, newData, 0, dataSize);
			}
			// Cached items come first, then new ones. For example cached [a,b] with new [b,c]
			// gives [a,b,b,c].
			System.arraycopy(data, 0, newData, dataSize, size);
		}

		// A LinkedHashSet keeps first-seen order and drops items equal by equals/hashCode, so
		// [a,b,b,c] becomes [a,b,c].
		Set<Object> nonRepeat = new LinkedHashSet<Object>(totalSize);
		for (int i = 0; i < totalSize; i++) {
			nonRepeat.add(Array.get(newData, i));
		}

		String cache = null;
		// For non-array data totalSize stays 0, the set stays empty, and data is stored as is.
		if (!nonRepeat.isEmpty()) {
			cache = new Gson().toJson(nonRepeat);
			App.debug(TAG, "store array data");

		} else {
			cache = new Gson().toJson(data);
			App.debug(TAG, "store raw data");
		}

		RequestDataCacheManager.storeCacheData(getCacheKey(), cache);
	}


	/**
	 * 如果这个方法的返回值是false,则表明不需要数据请求操作(既获取服务器数据)
	 *
	 * @return
	 */
	public boolean isNeedRequestDataIfHasCache() {
		// Defaults to true, so the server is queried even when a cache exists.
		return true;
	}
}
