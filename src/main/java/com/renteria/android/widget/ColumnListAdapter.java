/*
 * Shows a flat list of items in rows of mColumn cells, storing the rows themselves as the base
 * adapter's items. createDataFromOriginData does the splitting, update replaces all rows, and
 * append fills a short last row before adding new rows. getView builds each row from repeated
 * copies of the cell layout and binds cells through bindColumnData. Registered cell views share a
 * click gate that accepts one click per second.
 */
package com.renteria.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renteria.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ColumnListAdapter<T> extends AbsViewHolderAdapter<List<T>> implements View.OnClickListener, Handler.Callback {

	public static final int DEFAULT_COLUMN = 1;

	private static final int INTERVAL_TIME_COLUMN_ITEM_CLICK = 1000; /* 1s内只能点击一次列item */
	/**
	 * A change through setColumn affects rows and row views built afterwards, not rows that
	 * already exist.
	 */
	int mColumn = DEFAULT_COLUMN; /* 默认列 1 */
	private Handler mColumnClickEventHandler = new Handler(this);
	private AtomicBoolean mColumnCanBeClick = new AtomicBoolean(true);

	public ColumnListAdapter(Context context, int column, int layoutId) {
		super(context, layoutId);
		setColumn(column);
	}

	public void setColumn(int column) {
		// Column counts below 1 are raised to 1, so the division and modulo in
		// createDataFromOriginData never see zero. Existing rows are not re-split.
		mColumn = Math.max(DEFAULT_COLUMN, column);
	}

	public int getColumn() {
		return mColumn;
	}

	/**
	 * Joins the rows back into one new list in display order; rows [a,b,c] and [d] give [a,b,c,d].
	 */
	public List<T> getOriginData() {
		List<T> list = new ArrayList<T>();
		for (List<T> group : getData()) {
			list.addAll(group);
		}
		return list;
	}

	/**
	 * Splits the list with mColumn as the row width; 5 items in 3 columns give rows of 3 and 2.
	 */
	public List<List<T>> createDataFromOriginData(List<T> list) {
		int columns = mColumn;
		int count = list.size();
		int rowCount = count / columns;
		int last = count % columns;
		int realRowCount = rowCount + (last != 0 ? 1 : 0);
		List<List<T>> result = new ArrayList<List<T>>(realRowCount);
		for (int i = 0, start = 0, end; i < rowCount;) {
			end = start + columns;
			// Rows are copies, so a row can be topped up later without touching list or the
			// other rows.
			result.add(new ArrayList<T>(list.subList(start, end)));
			i++;
			start = end;
		}
		if (last > 0) {
			result.add(new ArrayList<T>(list.subList(rowCount * columns, count)));
		}
		return result;
	}

	public synchronized void update(List<T> newData) {
		update(createDataFromOriginData(newData));
	}

	/**
	 * When the last row is short, the given rows are flattened and passed to append(List) so the
	 * gap fills first. Otherwise they are added as given, keeping their own lengths.
	 */
	@Override
	public synchronized void append(Collection<? extends List<T>> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		final int count = getCount();
		/** 当到图数据与新的集合数据可以合并的时候 */
		if (count != 0 && getItem(count - 1).size() < mColumn) {
			ArrayList<T> newList = new ArrayList<T>();
			for (List<T> list : data) {
				newList.addAll(list);
			}
			append(newList);
			return;
		}
		getData().addAll(data);
		notifyDataSetChanged();
	}

	public synchronized void append(List<T> data) {
		if (data == null || data.isEmpty()) {
			return;
		}
		final int count = getCount();
		/** 当到图数据与新的集合数据可以合并的时候 */
		List<List<T>> newData = null;
		// With mColumn 3 and a last row of 1 item, canAddSize is 2, so 5 new items put 2 into that
		// row and the other 3 form one new row. The last row is changed in place, which is why
		// rows are built as separate copies.
		if (count != 0 && getItem(count - 1).size() < mColumn) {
			int lastIndex = count - 1;
			List<T> lastDataGroup = getItem(lastIndex);
			int dataSize = lastDataGroup.size();
			int canAddSize = getColumn() - dataSize;
			int selfSize = data.size();
			if (selfSize <= canAddSize) {
				lastDataGroup.addAll(data);
			} else {
				/** 当前的数据集合> 可以插入的数据空位, 执行替换和空位填充 */
				lastDataGroup.addAll(data.subList(0, canAddSize));
				newData = createDataFromOriginData(data.subList(canAddSize, selfSize));
				getData().addAll(newData);
			}
		} else {
			newData = createDataFromOriginData(data);
			getData().addAll(newData);
		}
		notifyDataSetChanged();
	}

	/**
	 * No column bounds check; getView calls it only for indexes below the row's size.
	 */
	public T getColumnItem(int pos, int columnPosition) {
		return getItem(pos).get(columnPosition);
	}

	/**
	 * Tag layout is position, column, then extras; (4, 2) stores {4, 2}, and a click reports 4, 2
	 * and an empty extras array.
	 */
	public void registerItemClickListener(View itemView, int groupPosition, int columnPosition, int... extras) {
		int[] values = new int[extras.length + 2];
		values[0] = groupPosition;
		values[1] = columnPosition;
		System.arraycopy(extras, 0, values, 2, extras.length);
		itemView.setTag(R.id.tag_key_column_clickable_view, values);
		itemView.setOnClickListener(this);
	}

	public abstract void onColumnItemClickListener(int groupPosition, int columnPosition, int... extras);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.widget_item_list_column_base_container, parent, false);
			LinearLayout containerLayout = convertView.findViewById(R.id.column_container);
			int columns = mColumn;
			for (int i = 0; i < columns; i++) {
				View columnView = mLayoutInflater.inflate(mLayoutRes, containerLayout, false);
				// 平分空间
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnView.getLayoutParams());
				layoutParams.weight = 1;
				columnView.setLayoutParams(layoutParams);
				containerLayout.addView(columnView);
			}
		}

		if (convertView instanceof ViewGroup) {
			ViewGroup containerLayout = (ViewGroup) convertView;
			int limit = getItem(position).size();
			int columns = containerLayout.getChildCount();
			for (int i = 0; i < columns && columns <= mColumn; i++) {
				View columnView = containerLayout.getChildAt(i);
				if (i < limit) {
					columnView.setVisibility(View.VISIBLE);
					// 更新单列数据
					bindColumnData(position, i, columnView, getColumnItem(position, i));
				} else {
					// INVISIBLE keeps a short row's cells the same width as those of full rows.
					columnView.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Cells are bound one by one through bindColumnData, so the whole-row hook throws.
	 */
	@Override
	protected void bindData(int pos, List<T> data) {
		throw new UnsupportedOperationException("please use bindColumnData()");
	}

	public abstract void bindColumnData(int pos, int columnPosition, View itemView, T data);

	/**
	 * Rows never take part in the list's own selection or item clicks; clicks arrive only through
	 * views passed to registerItemClickListener.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		mColumnCanBeClick.set(true);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The gate closes before the tag is checked, so any click on a registered view starts the
		// one-second wait.
		if (!mColumnCanBeClick.get()) {
			return;
		} else {
			mColumnCanBeClick.set(false);
			mColumnClickEventHandler.sendEmptyMessageDelayed(0, INTERVAL_TIME_COLUMN_ITEM_CLICK);
		}
		Object tag = v.getTag(R.id.tag_key_column_clickable_view);
		if (tag instanceof int[]) {
			int[] tagArray = (int[]) tag;
			onColumnItemClickListener(tagArray[0], tagArray[1], Arrays.copyOfRange(tagArray, 2, tagArray.length));
		}
	}
}
