/*
 * Reply for the help images, where the content gives an update count and the list of images.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.HelpImage;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HelpImageResponse extends BaseStatusResponse {
	
	private static final long serialVersionUID = 6922284047737759149L;
	
	public HelpContent content;
	
	public static class HelpContent implements Serializable {
		
		/**
		 * This field has no SerializedName, so Gson reads the JSON key with the same name,
		 * update_num.
		 */
		public int update_num;
		
		/**
		 * Read from the JSON key "updates", not "images".
		 */
		@SerializedName("updates")
		public HelpImage[] images;
		
	}
	
}
