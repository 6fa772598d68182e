/*
 * Supplies a parser for T and receives the parsed value, an error type and message, or an
 * exception.
 */
package com.renteria.android.net;

import com.renteria.android.net.parser.ResponseParser;

/**
 * 响应callback 接口
 */
public interface ResponseHandler<T> {
	ResponseParser<T> getResponseParser();
	
	void onParseSuccess(T response, String responseString);
	
	void onParseFailure(String errorType, String errorMsg);

	void onParseException(Exception ex);
}
