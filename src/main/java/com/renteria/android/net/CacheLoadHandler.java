package com.renteria.android.net;

import java.lang.reflect.Type;

/**
 * cache load handler
 *
 */
public interface CacheLoadHandler<E> {

	/**
	 * load cache data
	 * 
	 * @param data
	 */
	void onLoadCache(E data);


	/**
	 * The type to which cached JSON is deserialized before onLoadCache.
	 */
	Type getCachedDataType();


	/**
	 * cache key
	 * 
	 * @return
	 */
    String getCacheKey();
}
