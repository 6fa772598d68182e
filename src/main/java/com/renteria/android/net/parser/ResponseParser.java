/*
 * Turns a response string into a T for the given Type.
 */
package com.renteria.android.net.parser;

import java.lang.reflect.Type;

public interface ResponseParser<T> {
	T parse(String response, Type type);
}
