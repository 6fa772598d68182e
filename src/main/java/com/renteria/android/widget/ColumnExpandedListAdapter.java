/*
 * Keeps every group of a multi-column expandable list expanded. Each notifyDataSetChanged call
 * first refreshes the base adapter and then expands any group the bound ExpandableListView shows
 * as collapsed.
 */
package com.renteria.android.widget;

import android.widget.ExpandableListView;

import java.util.List;

public abstract class ColumnExpandedListAdapter<T extends ColumnExpandListAdapter.ColumnGroup<E>, E> extends ColumnExpandListAdapter<T, E> {

	private ExpandableListView mExpListView;

	public ColumnExpandedListAdapter(ExpandableListView parent, int groupResId, int childResId, int columns) {
		super(parent.getContext(), groupResId, childResId, columns);
		this.mExpListView = parent;
	}

	public ColumnExpandedListAdapter(ExpandableListView parent, List<T> data, int groupResId, int childResId,
			int columns) {
		super(parent.getContext(), data, groupResId, childResId, columns);
		this.mExpListView = parent;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		expandAllGroup();
	}

	/**
	 * desc：保持所有分组都是展开的状态。
	 */
	public void expandAllGroup() {
		if (mExpListView != null) {
			// getGroupCount is read on every pass, so groups added by the refresh above are
			// expanded too.
			for (int i = 0; i < getGroupCount(); i++) {
				if (!mExpListView.isGroupExpanded(i)) {
					mExpListView.expandGroup(i);
				}
			}
		}
	}

}
