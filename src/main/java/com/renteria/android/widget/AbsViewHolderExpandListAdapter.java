package com.renteria.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *  Help for implement {@link BaseExpandableListAdapter} quickly
 * @param <T> The type of the {@link AbsViewHolderExpandListAdapter.Group} for list item
 * @param <E> The type of the {@link AbsViewHolderExpandListAdapter.Group#getChild(int)} of {@link AbsViewHolderExpandListAdapter.Group}
 */
 public abstract class AbsViewHolderExpandListAdapter<T extends AbsViewHolderExpandListAdapter.Group<E>, E> extends BaseExpandableListAdapter {

	/**
	 * the data structure of {@link AbsViewHolderExpandListAdapter}
	 * @param <E> the type of the child data
	 */
    public interface Group<E> extends Serializable {
    	List<E> getData();
    	int getChildrenCount();
    	E getChild(int pos);
    	E removeChild(int pos);
    }

    List<T> mData;
    LayoutInflater mLayoutInflater;

    int mGroupResId;
    int mChildResId;

    /**
     * create a instance of {@link AbsViewHolderExpandListAdapter}
     * @param context the {@link Context}
     * @param groupResId the group layout resource id
     * @param childResId the child layout resource id
     */
	public AbsViewHolderExpandListAdapter(final Context context, int groupResId, int childResId) {
	    mLayoutInflater = LayoutInflater.from(context);
	    mData = new ArrayList<T>();
	    mGroupResId = groupResId;
	    mChildResId = childResId;
	}

	/**
	 * create a instance of {@link AbsViewHolderExpandListAdapter} 
	 * @param context the {@link Context}
	 * @param data the data to show
	 * @param groupResId the group layout resource id
	 * @param childResId the child layout resource id
	 */
	public AbsViewHolderExpandListAdapter(final Context context, List<T> data, int groupResId, int childResId) {
		this(context, groupResId, childResId);
		// The given items are copied into the adapter's own list, unlike the pager adapter, which
		// keeps the caller's list.
		update(data);
	}
    
	public Context getContext() {
	    return mLayoutInflater.getContext();
	}
	
	/**
	 * Clears and then delegates to append, so a null collection empties the list and
	 * notifyDataSetChanged runs once.
	 */
	public void update(final Collection<? extends T> data) {
	    mData.clear();
	    append(data);
	}
	
	public void append(final Collection<? extends T> data) {
		// Unlike the pager adapter's append, this always notifies, even for null input.
		if (data != null) {
			mData.addAll(data);
		}
	    notifyDataSetChanged();
	}
	
	public synchronized void add(final T data) {
		mData.add(data);
		notifyDataSetChanged();
	}
	
	public void clear() {
	    mData.clear();
	    notifyDataSetChanged();
	}
	
	public List<T> getData() {
	  	return mData;
	}
	
	@Override
	public int getGroupCount() {
	    return mData.size();
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
	  return mData.get(groupPosition).getChildrenCount();
	}
	
	@Override
	public T getGroup(int groupPosition) {
	    return mData.get(groupPosition);
	}
	
	@Override
	public E getChild(int groupPosition, int childPosition) {
	    return getGroup(groupPosition).getChild(childPosition);
	}
	
	@Override
	public long getGroupId(int groupPosition) {
	  // Group ids are positions, so they change whenever groups are inserted or removed.
	  return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
	    // The child id is the hash of a string like "1-2" for group 1, child 2, so it depends on
	    // position, not on the child data.
	    return (groupPosition + "-" + childPosition).hashCode();
	}
	
	@Override
	public boolean hasStableIds() {
	  // False, because the ids above follow positions and not the data.
	  return false;
	}
	
	/**
	 * Holds the group view currently being bound; getGroupViewFromHolder reads from it.
	 */
	View mCurrentGroupConvertView;
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
		  	convertView = mLayoutInflater.inflate(mGroupResId, parent, false);
		}
		// Must be set before bindGroupData so getGroupViewFromHolder finds views in this row and
		// not the previous one.
		mCurrentGroupConvertView = convertView;
		bindGroupData(groupPosition, getGroup(groupPosition), isExpanded);
		return convertView;
	}

	/**
	 *  to get view from group view holder
	 * @param id the id of the view for finding
	 * @return the view
	 */
	public <K extends View> K getGroupViewFromHolder(int id) {
		return ViewHolder.getView(mCurrentGroupConvertView, id);
	}

	/**
	 * to get view from child view holder
	 * @param id the id of the view for finding
	 * @return the view
	 */
	public <K extends View> K getChildViewFromHolder(int id) {
		return ViewHolder.getView(mCurrentChildConvertView, id);
	}

	View mCurrentChildConvertView;
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
		  	convertView = mLayoutInflater.inflate(mChildResId, parent, false);
		}
		// Set before binding so getChildViewFromHolder targets this row.
		mCurrentChildConvertView = convertView;
		bindChildData(groupPosition, childPosition, getChild(groupPosition, childPosition));
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * to bind data to {@link #getGroupView(int, boolean, View, ViewGroup)}
	 * @param groupPosition the group position for binding
	 * @param data the specific group data for binding
	 * @param isExpanded group view is expanded
	 */
	public abstract void bindGroupData(int groupPosition, T data, boolean isExpanded);

	/**
	 * to bind data to {@link #getChildView(int, int, boolean, View, ViewGroup)}
	 * @param groupPosition the group position for binding
	 * @param data the specific child data for binding
	 * @param childPosition the child position for binding
	 */
	public abstract void bindChildData(int groupPosition, int childPosition, Object data);
}
