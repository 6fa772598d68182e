/*
 * Caches child views found by id in a SparseArray kept as the layout's tag, so repeated lookups
 * skip findViewById.
 */
package com.renteria.android.widget;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	
	public static <T extends View> T getView(View layoutView, int id) {
		SparseArray<View> viewArray = (SparseArray<View>) layoutView.getTag();
		if (viewArray == null) {
			viewArray = new SparseArray<View>();
			layoutView.setTag(viewArray);
		}
		View view = viewArray.get(id);
		// An id that was not found is stored as null and searched again on each call.
		if (view == null) {
			view = layoutView.findViewById(id);
			viewArray.put(id, view);
		}
		return (T) view;
	}

}
