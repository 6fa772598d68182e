/*
 * Lists the four HTTP verbs that request code can choose among.
 */
package com.renteria.android.net;

/**
 * 常用的4种http操作类型枚举
 * 
 */
public enum HttpMethod {

	GET, POST, DELETE, PUT
}
