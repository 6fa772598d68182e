/*
 * Reply to the new-version check, holding a VersionInfo payload besides the inherited status.
 */
package com.renteria.android.net.response;

import com.renteria.android.bean.VersionInfo;

public class CheckNewVersionResponse extends BaseStatusResponse {
	private static final long serialVersionUID = 2103793157278006660L;

	public VersionInfo content;
}
