package com.renteria.android.net.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseResponseParser<T> implements ResponseParser<T> {

	Gson gson = new Gson();

	public T parse(String response) {
		// T as a subclass fixes it, e.g. new BaseResponseParser<Foo>() {}.
		Type generalType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		return parse(response, generalType);
	}

	@Override
	public T parse(String jsonResponse, Type type) {
		T data = null;
		try {
			//only JSON objects or arrays are parsed
			if(!TextUtils.isEmpty(jsonResponse) && (jsonResponse.startsWith("{") || jsonResponse.startsWith("["))){
                StringReader in = new StringReader(jsonResponse);
                JsonReader reader = new JsonReader(in);
                // Lenient mode tolerates minor JSON syntax deviations.
                reader.setLenient(true);
				data = gson.fromJson(reader, type);
				in.close();
                reader.close();
			}
		} catch (Exception e) {
			//json parse error
			e.printStackTrace();
		} 
		return data;
	}
	
	/**
	 * use to get generic type of generic class
	 * @param clazz
	 */
	public static Type getGenericType(Class<?> clazz) throws Exception{
		return getGenericType(clazz, 0);
	}
	
	/**
	 * use to get generic type of generic class
	 * @param clazz
	 * @param i the ith of generic Type List
	 */
	public static Type getGenericType(Class<?> clazz, int i) throws Exception{
		Type type = clazz.getGenericSuperclass();

		try{
			//take parameterizedType
			ParameterizedType parameterizedType = (ParameterizedType) type;
			//take generic type
			Type[] typeArguments = parameterizedType.getActualTypeArguments();
			return typeArguments[i];
		}catch(ClassCastException exception){
			//not a parameterizedType cause of java generic type-erasure 
			throw new Exception("please use AnonymousInner Class to get generic Type");
		}
	}
	
}
