/*
 * Shows grouped data as one flat list in which each group key appears as an indicator row followed
 * by that group's items. update copies the groups into a TreeMap ordered by the subclass's
 * comparator, then rebuilds a flat list that count, item lookup, view type and view creation all
 * read. Subclasses label each row as INDICATOR or OTHER and bind both kinds of rows.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class IndicatorAdapter<K, T> extends BaseAdapter {
	
	public enum ViewType {
		INDICATOR,
		OTHER,
	}
	
	private LayoutInflater mInflater;
	
	private int mItemLayoutRes;
	private int mIndicatorLayoutRes;
	
	/**
	 * Groups sorted by createComparator; the list shown is rebuilt from this map only when update
	 * runs.
	 */
	private TreeMap<K, List<T>> mData;
	/**
	 * Keys and items mixed in display order, for example {A:[a1,a2], B:[]} becomes [A, a1, a2];
	 * the adapter's position is the index here.
	 */
	private ArrayList<Object> mInnerData;  
	
	public IndicatorAdapter(Context context, int itemLayoutRes, int indicatorLayoutRes) {
		mInflater = LayoutInflater.from(context);
		mItemLayoutRes = itemLayoutRes;
		mIndicatorLayoutRes = indicatorLayoutRes;
		mData = new TreeMap<K, List<T>>(createComparator());
		mInnerData = new ArrayList<Object>();
	}
	
	public void update(Map<K, List<T>> newData) {
		mData.clear();
		// Null input clears the adapter, leaving an empty list.
		if (newData == null) {
			newData = new TreeMap<K, List<T>>();
		}
		mData.putAll(newData);
		updateInnerData();
	}
	
	private void updateInnerData() {
		mInnerData.clear();
		for (Map.Entry<K, List<T>> entry : mData.entrySet()) {
			List<T> value = entry.getValue();
			// A key with a null or empty list gets no row unless displayIndicatorWhenNoValue is
			// overridden to return true; then {B:[]} adds the single row B.
			if (!displayIndicatorWhenNoValue()
					&& (value == null || value.isEmpty())) {
				continue;
			}
			mInnerData.add(entry.getKey());
			if (value != null) {
				mInnerData.addAll(value);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the live sorted map; changing it does not rebuild the flat list, so changes show
	 * only after update is called.
	 */
	public Map<K, List<T>> getData() {
		return mData;
	}

	@Override
	public boolean isEmpty() {
		return mInnerData.isEmpty();
	}

	@Override
	public int getCount() {
		return mInnerData.size();
	}

	@Override
	public Object getItem(int position) {
		return mInnerData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public abstract ViewType getItemViewType(int position, Object item);

	@Override
	public int getItemViewType(int position) {
		// INDICATOR maps to 0 and OTHER to 1, which stay inside the two types reported by
		// getViewTypeCount.
		return getItemViewType(position, getItem(position)).ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return ViewType.values().length;
	}
	
	protected boolean displayIndicatorWhenNoValue() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// Decodes the ordinal back into the enum so each branch inflates and recycles the layout
		// that matches its row kind.
		ViewType type = ViewType.values()[getItemViewType(position)];
		switch (type) {
		case OTHER:
			if (convertView == null) {
				itemView = mInflater.inflate(mItemLayoutRes, parent, false);
			} else {
				itemView = convertView;
			}
			// The item is cast to the item type, so rows the subclass labels OTHER must hold items
			// and not keys.
			bindData(position, itemView, (T) getItem(position));
			break;

		case INDICATOR:
			if (convertView == null) {
				itemView = mInflater.inflate(mIndicatorLayoutRes, parent, false);
			} else {
				itemView = convertView;
			}
			bindIndicatorData(position, itemView, (K) getItem(position));
			break;
		}
		return itemView;
	}
	
	protected abstract void bindData(int position, View itemView, T data);
	protected abstract void bindIndicatorData(int position, View itemView, K indicatorData);
	
	public abstract Comparator<K> createComparator();
	
	/**
	 * Looks up the child view through the tag cache that ViewHolder keeps on itemView.
	 */
	public <E extends View> E getViewFromHolder(View itemView, int id) {
		return ViewHolder.getView(itemView, id);
	}
	
	/**
	 * Does nothing when the id does not resolve to a TextView.
	 */
	public static void bindText(View itemView, int id, CharSequence text) {
		View view = ViewHolder.getView(itemView, id);
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

}
