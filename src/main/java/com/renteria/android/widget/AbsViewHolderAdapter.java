/*
 * Base class for list adapters that inflate one row layout and let subclasses fill it in bindData.
 * getView reuses or inflates a row, records it in mCurrentConvertView and then calls bindData.
 * getViewFromHolder and bindText look up views in that recorded row, so they are meant to be
 * called from within bindData. The items live in the adapter's own list, which update replaces and
 * append extends, and each of those calls notifies the attached view.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Help for implement {@link BaseAdapter} quickly, the list counterpart of
 * {@link AbsViewHolderExpandListAdapter}.
 * @param <T> the type of the list item
 */
public abstract class AbsViewHolderAdapter<T> extends BaseAdapter {

    List<T> mData;
    LayoutInflater mLayoutInflater;
    int mLayoutRes;

    /**
     * Holds the row currently being bound; getViewFromHolder reads from it.
     */
    protected View mCurrentConvertView;

    public AbsViewHolderAdapter(final Context context, int layoutRes) {
        // The inflater keeps the context, and getContext reads it back from there.
        mLayoutInflater = LayoutInflater.from(context);
        mData = new ArrayList<T>();
        mLayoutRes = layoutRes;
    }

    public Context getContext() {
        return mLayoutInflater.getContext();
    }

    /**
     * The given items are copied into the adapter's own list; null empties it.
     */
    public void update(final Collection<? extends T> data) {
        mData.clear();
        append(data);
    }

    public void append(final Collection<? extends T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // The view is notified even when data is null, so append(null) still refreshes the list.
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the adapter's live list; a change made to it directly shows only after
        // notifyDataSetChanged.
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not follow items when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated against the parent so that its layout params apply, but it is
            // not attached to the parent.
            convertView = mLayoutInflater.inflate(mLayoutRes, parent, false);
        }
        mCurrentConvertView = convertView;
        bindData(position, getItem(position));
        return convertView;
    }

    public <V extends View> V getViewFromHolder(int id) {
        // Views are looked up in the row that getView bound most recently, not in a row given by
        // the caller.
        return ViewHolder.getView(mCurrentConvertView, id);
    }

    public void bindText(int id, CharSequence text) {
        View view = getViewFromHolder(id);
        // An id that is missing or does not belong to a TextView is skipped without an error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    protected abstract void bindData(int position, T data);
}
