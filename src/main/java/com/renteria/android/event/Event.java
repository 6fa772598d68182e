package com.renteria.android.event;

/**
 * 事件基类
 *
 */
public class Event {

}
