/*
 * Splits item clicks on a list view between the rows its adapter adds as headers and the rows that
 * hold data, so callers receive positions counted from the first data row. A click first goes
 * unchanged to a plain click listener if one was given, then to the header-aware listener, which
 * gets either the raw header position or the position minus the header count.
 */
package com.renteria.android.widget;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

public class HeaderAdapterViewItemClickWrapper implements AdapterView.OnItemClickListener {
	
	AdapterView.OnItemClickListener mNormalItemClickListener;
	OnHeaderAdapterViewItemClick mHeaderItemClickListener;
	
	/**
	 * Each constructor fills only one of the two listener fields, so a wrapper forwards to exactly
	 * one kind of listener.
	 */
	public HeaderAdapterViewItemClickWrapper(AdapterView.OnItemClickListener listener) {
		this.mNormalItemClickListener = listener;
	}
	
	public HeaderAdapterViewItemClickWrapper(OnHeaderAdapterViewItemClick listener) {
		this.mHeaderItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if (mNormalItemClickListener != null) {
			mNormalItemClickListener.onItemClick(parent, view, position, id);
		}
		
		if (mHeaderItemClickListener == null) {
			return;
		}
		
		Adapter adapter = parent.getAdapter();
		// Only a HeaderViewListAdapter reports headers; with any other adapter the count is zero
		// and every click goes to onNormalItemClick with its position unchanged.
		int headersCount = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getHeadersCount() : 0;
		// With two headers, position 1 gives -1 and goes to onHeaderItemClick as position 1, while
		// position 3 gives 1 and goes to onNormalItemClick as position 1.
		int realPosition = position - headersCount;
		if (realPosition < 0) {
			mHeaderItemClickListener.onHeaderItemClick(parent, view, position, id);
		} else {
			mHeaderItemClickListener.onNormalItemClick(parent, view, realPosition, id);
		}
	}
	
	public interface OnHeaderAdapterViewItemClick {
		public void onHeaderItemClick(AdapterView<?> parent, View view, int position, long id);
		public void onNormalItemClick(AdapterView<?> parent, View view, int position, long id);
	}

}
