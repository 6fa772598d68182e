/*
 * Reply for the inspiration list, holding an array of inspirations and an update count inside
 * content.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.Inspiration;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InspirationListResponse extends BaseStatusResponse {
	
	private static final long serialVersionUID = -5821768827628150188L;
	
	public InspirationContent content;
	
	/**
	 * This override ignores the inherited state entirely, so success means only that a content
	 * object was parsed, whatever the status value.
	 */
	@Override
	public boolean isSuccess() {
		return (content != null);
	}
	
	public static class InspirationContent implements Serializable {
		
		private static final long serialVersionUID = -2412782186860389586L;
		
		public Inspiration lists[];
		
		/**
		 * Kept as text, read from "update_num".
		 */
		@SerializedName("update_num")
		public String updateNum;
		
	}
	
}
