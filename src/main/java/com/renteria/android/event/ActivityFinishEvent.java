package com.renteria.android.event;

/**
 *  finish an activity
 */
public class ActivityFinishEvent extends Event {
}
