package com.renteria.android.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helper for {@link FragmentStatePagerAdapter}
 * @param <T> The type of the data item to display by a fragment
 */
 public abstract class AbsFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

	private List<T> mData;
	
	/**
	 * Override follow methods for extensions <br/>
	 * eg. return {@link Fragment} instance by pass only page position
	 * <pre>
	 * 	@Override
	 * 	public Fragment getItem(int pos) {
	 * 		// pos by return a instance of {@link Fragment}
	 * 	}
	 * </pre>
	 * @param fm {@link FragmentManager}
	 */
	public AbsFragmentStatePagerAdapter(final FragmentManager fm) {
		// Starts with its own empty list so that update and append can modify it.
		this(fm, new ArrayList<T>());
	}
	
	/**
	 * Override follow methods for extensions <br/>
	 * eg. return {@link Fragment} instance by pass Page Position and the specified data item instance 
	 * <pre>
	 * 	@Override
	 * 	protected Fragment getItem(int pos, T data) {
	 * 		// pos by return a instance of {@link Fragment}
	 * 	}
	 * </pre>
	 * @param fm {@link FragmentManager}
	 * @param data the specific data 
	 */
	public AbsFragmentStatePagerAdapter(final FragmentManager fm, final List<T> data) {
		super(fm);
		// The given list is kept, not copied, so update and append change the caller's list as
		// well.
		this.mData = data;
	}
	
	/**
	 * get all of the data item
	 */
	public List<T> getData() {
		return mData;
	}

	/**
	 * update pager's data
	 * @param data the data to update
	 */
	public synchronized void update(final Collection<? extends T> data) {
		// A null collection leaves the pager empty while still notifying.
		mData.clear();
		if (data != null) {
			this.mData.addAll(data);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * append data item to pager
	 * @param data the data to append 
	 */
	public synchronized void append(final Collection<? extends T> data) {
		// Null or empty input is a no-op and skips the notify.
		if (data == null || data.isEmpty()) {
			return;
		}
		this.mData.addAll(data);
		notifyDataSetChanged();
	}
 
	@Override
	public Fragment getItem(final int pos) {
		return getItem(pos, mData.get(pos));
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	protected abstract Fragment getItem(final int pos, final T data);

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager recreate every fragment on notifyDataSetChanged, so pages
		// always reflect the current data.
		return POSITION_NONE;
	}
}
