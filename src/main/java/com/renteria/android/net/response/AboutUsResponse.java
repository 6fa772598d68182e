/*
 * Reply to the about-us request, carrying an AboutContent payload next to the inherited status
 * fields.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.AboutContent;

public class AboutUsResponse extends BaseStatusResponse {
	private static final long serialVersionUID = -7232570162784556734L;
	
	public AboutContent content;

}
