/*
 * Shows a ListView as a drop-down popup below an anchor view and closes it when a row is picked.
 * The constructor builds the list and the popup once; callers then set the adapter and an item
 * listener, and showAsAnchor displays it. A row click dismisses the popup first and then forwards
 * the click to the caller's listener.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ListPopupWindow1 implements AdapterView.OnItemClickListener {
	
	Context mContext;
	ListView mListView;
	PopupWindow mPopupWindow;
	AdapterView.OnItemClickListener mOnItemClickListener;
	
	public ListPopupWindow1(Context context) {
		this.mContext = context;
		mListView = new ListView(mContext);
		mListView.setBackgroundColor(Color.WHITE);
		mListView.setOnItemClickListener(this);
		// Single choice mode with a transparent selector and cache hint means a picked row is
		// tracked without a highlight being drawn.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setCacheColorHint(0);
		mListView.setDrawingCacheEnabled(false);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		mPopupWindow = new PopupWindow(mContext);
		mPopupWindow.setContentView(mListView);
		// Matches the anchor's window width and wraps the list's height.
		mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		// Outside-touchable together with focusable lets a touch outside the popup close it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	public void showAsAnchor(View anchor) {
		// Dismissing first means a second call re-anchors the popup under the new view.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mPopupWindow.showAsDropDown(anchor);
	}
	
	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}
	
	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mPopupWindow.setOnDismissListener(listener);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before the listener runs, so a listener that opens it again is not
		// undone by this dismiss.
		mPopupWindow.dismiss();
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(parent, view, position, id);
		}
	}
}
