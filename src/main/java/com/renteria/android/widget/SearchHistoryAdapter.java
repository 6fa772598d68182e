/*
 * Adapts a filterable list of past search strings and puts a header row in front of them. Every
 * position after 0 maps to the stored entry one index earlier, and filtering keeps entries whose
 * lower-cased text contains the constraint.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renteria.android.R;

import java.util.Locale;

public class SearchHistoryAdapter extends FiltabeArrayAdapter<String> {
	
	public static int VIEW_TYPE_TITLE = 0;
	public static int VIEW_TYPE_NORMAL = 1;
	
	private LayoutInflater mInflater;

	public SearchHistoryAdapter(Context context) {
		super(context, R.layout.item_list_search_history, R.id.history);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The extra one is the header row, so three stored entries give a count of four.
		return super.getCount() + 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return VIEW_TYPE_TITLE;
		} else {
			return VIEW_TYPE_NORMAL;
		}
	}
	
	@Override
	public boolean isEnabled(int position) {
		// The header row cannot be clicked or selected.
		return getItemViewType(position) == VIEW_TYPE_NORMAL;
	}
	
	@Override
	public String getItem(int position) {
		if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
			// Position 1 reads stored entry 0.
			return super.getItem(position - 1);
		}
		// The header row has no text of its own.
		return "";
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
			return super.getView(position, convertView, parent);
		}
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_list_search_history_header, parent, false);
		}
		return convertView;
	}

	@Override
	public boolean isMatch(String constraint, String value) {
		return value.toLowerCase(Locale.getDefault()).contains(constraint);
	}

}
