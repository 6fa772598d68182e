/*
 * Common base for server replies. Gson fills a numeric status and a message, and each subclass
 * adds its own payload field and inherits the success test.
 */
package com.renteria.android.net.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseStatusResponse implements Serializable {

    private static final long serialVersionUID = 2367308537649906933L;

    /**
     * The status is read from either the "state" or the "status" JSON key.
     */
    @SerializedName(value = "state", alternate = "status")
    public int state;
    @SerializedName("msg")
    public String msg;

    /**
     * Only a state of exactly 1 counts as success, so an absent status (0) fails.
     */
    public boolean isSuccess() {
        return state == 1;
    }

	@Override
	public String toString() {
		return "BaseStatusResponse [state=" + state + ", msg=" + msg + "]";
	}

}
