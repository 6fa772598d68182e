/*
 * Shows grouped data in an expandable list where each child row holds up to a fixed number of
 * items side by side. Each group keeps its flat children plus a table of rows built by
 * splitDataByColumn. The adapter reports rows as children, and getChildView binds each cell
 * through bindColumnData. After a group's children change, notifyColumnDataSetChanged must run so
 * the table is rebuilt. Registered item views share one click gate that accepts at most one click
 * per second.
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
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 可以通过{@link #registerItemClickListener(View, int, int, int, int...)}设置列中的 点击事件
 */
public abstract class ColumnExpandListAdapter<T extends ColumnExpandListAdapter.ColumnGroup<E>, E> extends 
AbsViewHolderExpandListAdapter<T, E> implements Handler.Callback, View.OnClickListener {

	public static final int DEFAULT_COLUMN = 1;

	private Context mContext;
	/**
	 * Milliseconds the click gate stays closed after an accepted click; handleMessage reopens it
	 * when the delayed message arrives.
	 */
	private static final int INTERVAL_TIME_COLUMN_ITEM_CLICK = 1000; /* 1s内只能点击一次列item */
	private static final int TAG_KEY_COLUMN_CLICKABLE_VIEW = R.id.tag_key_column_clickable_view;
	private int mColumn = DEFAULT_COLUMN; /* 默认列 1 */
	/**
	 * Built on the constructing thread's Looper, so the adapter must be created on a thread that
	 * has one.
	 */
	private Handler mColumnClickEventHandler = new Handler(this);
	/**
	 * Shared by every registered item view, so while it is false all of them drop clicks, not just
	 * the view that was clicked last.
	 */
	private AtomicBoolean mColumnCanBeClick = new AtomicBoolean(true);

	public ColumnExpandListAdapter(Context context, int groupResId, int childResId, int columns) {
		super(context, groupResId, childResId);
		mColumn = columns;
		this.mContext = context;
	}

	public ColumnExpandListAdapter(Context context, List<T> data, int groupResId, int childResId, int columns) {
		super(context, data, groupResId, childResId);
		mColumn = columns;
		this.mContext = context;
	}

	@Override
	public Context getContext() {
		return this.mContext;
	}
	
	public int getColumn() {
		return mColumn;
	}

	/**
	 * Cuts data into consecutive rows of columns items, with a shorter last row for the remainder;
	 * 7 items in 3 columns give rowCount 2 and last 1, so rows [0,3), [3,6) and [6,7). Each row is
	 * a new ArrayList, so later edits to data show only after another split. An empty list gives
	 * no rows, and zero columns makes the division throw ArithmeticException.
	 */
	public static <T> List<List<T>> splitDataByColumn(List<T> data, int columns) {
		int count = data.size();
		int rowCount = count / columns;
		int last = count % columns;
		int realRowCount = rowCount + (last > 0 ? 1 : 0);
		List<List<T>> result = new ArrayList<List<T>>(realRowCount);
		for (int i = 0, start = 0, end = start; i < rowCount; i++) {
			end = start + columns;
			result.add(new ArrayList<T>(data.subList(start, end)));
			start = end;
		}
		if (last > 0) {
			result.add(new ArrayList<T>(data.subList(rowCount * columns, count)));
		}
		return result;
	}

	/**
	 * Children of a group are rows, not items, so the expandable list asks for one child view per
	 * row.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).getRowCount();
	}

	public List<E> getRowData(int groupPosition, int rowPosition) {
		return getGroup(groupPosition).getRowData(rowPosition);
	}

	/**
	 * Maps the cell to a flat child index: with 3 columns, row 1 and column 2 remove child 5. The
	 * row table is not rebuilt here, so call notifyColumnDataSetChanged afterwards.
	 */
	public E removeColumnChild(int groupPosition, int rowPosition, int columnPosition) {
		return getGroup(groupPosition).removeChild(rowPosition * getColumn() + columnPosition);
	}

	/**
	 * @param groupPosition
	 * @param rowPosition
	 *            行
	 * @param columnPosition
	 *            列
	 * @return E
	 */
	public E getColumnChild(int groupPosition, int rowPosition, int columnPosition) {
		List<E> rowData = getRowData(groupPosition, rowPosition);
		// The last row may be short: with 7 children in 3 columns, row 2 holds one item, so
		// columns 1 and 2 return null instead of throwing.
		return columnPosition < rowData.size() ? rowData.get(columnPosition) : null;
	}
	
	/**
	 * Re-splits the group with the adapter's column count, or drops the whole group once it has no
	 * children, then refreshes the list.
	 */
	public void notifyColumnDataSetChanged(int groupPosition) {
		T group = getGroup(groupPosition);
		if (group.getChildrenCount() != 0) {
			group.notifyDataSetChange(getColumn());
		} else {
			getData().remove(groupPosition);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empty and final because cells are bound one by one through bindColumnData from getChildView.
	 */
	@Override
	public final void bindChildData(int groupPosition, int childPosition, Object childViewHolder) {

	}

	public abstract void bindColumnData(int groupPosition, int childPosition,
			int columnPosition, View itemView, E itemData);

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row gets mColumn copies of the child layout, each with weight 1, so they share
			// the row's width equally.
			convertView = mLayoutInflater.inflate(R.layout.widget_item_list_column_base_container, parent, false);
			LinearLayout containerLayout = convertView.findViewById(R.id.column_container);
			int columns = mColumn;
			for (int i = 0; i < columns; i++) {
				// 加载 单列视图
				View columnView = mLayoutInflater.inflate(mChildResId, containerLayout, false);
				// 平分空间
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnView.getLayoutParams());
				layoutParams.weight = 1;
				columnView.setLayoutParams(layoutParams);
				containerLayout.addView(columnView);
			}
		}
		// Cells are read as direct children of convertView, and the binding loop runs only when
		// their count does not exceed mColumn.
		if (convertView instanceof ViewGroup) {
			ViewGroup containerLayout = (ViewGroup) convertView;
			List<E> rowData = getRowData(groupPosition, childPosition);
			int limit = rowData.size();
			int columns = containerLayout.getChildCount();
			for (int i = 0; i < columns && columns <= mColumn; i++) {
				View columnView = containerLayout.getChildAt(i);
				if (i < limit) {
					columnView.setVisibility(View.VISIBLE);
					// 更新单列数据
					bindColumnData(groupPosition, childPosition, i, columnView, rowData.get(i));
				} else {
					// INVISIBLE rather than GONE keeps the empty cell's weighted space, so items
					// in a short last row keep the widths and positions of full rows.
					columnView.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Stores an int array of group, row, column, then extras. For example, (2, 0, 1, 7) is stored
	 * as {2, 0, 1, 7}, and a click later reports 2, 0, 1 and {7}.
	 */
	public void registerItemClickListener(View itemView, int groupPosition, int rowPosition, int columnPosition, int... extras) {
		int[] values = new int[extras.length + 3];
		values[0] = groupPosition;
		values[1] = rowPosition;
		values[2] = columnPosition;
		System.arraycopy(extras, 0, values, 3, extras.length);
		itemView.setTag(TAG_KEY_COLUMN_CLICKABLE_VIEW, values);
		itemView.setOnClickListener(this);
	}

	public void onColumnItemClickListener(int groupPosition, int rowPosition, int columnPosition, int... extras) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		mColumnCanBeClick.set(true);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The gate closes and the reopen message is posted before the tag is checked, so even a
		// click on a view without the tag starts the one-second wait.
		if (!mColumnCanBeClick.get()) {
			return;
		} else {
			mColumnCanBeClick.set(false);
			mColumnClickEventHandler.sendEmptyMessageDelayed(0, INTERVAL_TIME_COLUMN_ITEM_CLICK);
		}
		Object tag = v.getTag(TAG_KEY_COLUMN_CLICKABLE_VIEW);
		if (tag instanceof int[]) {
			int[] tagArray = (int[]) tag;
			onColumnItemClickListener(tagArray[0], tagArray[1], tagArray[2],
					Arrays.copyOfRange(tagArray, 3, tagArray.length));
		}
	}
	
	/**
	 * Adapts a plain Group to ColumnGroup. Child access and removal go straight to the wrapped
	 * group, while the row table is a separate snapshot rebuilt only by notifyDataSetChange, which
	 * the constructor calls once.
	 */
	public static class ColumnGroupWrapper<E> implements ColumnGroup<E> {

		private static final long serialVersionUID = 8709227998771024810L;
		public static final int DEFAULT_COLUMN = 1;

		private int mColumn = DEFAULT_COLUMN; /* 默认列 1 */
		private List<List<E>> table;
		private AbsViewHolderExpandListAdapter.Group<E> group;

		public ColumnGroupWrapper(AbsViewHolderExpandListAdapter.Group<E> group, int columns) {
			this.group = group;
			this.table = new ArrayList<List<E>>();
			notifyDataSetChange(columns);
		}

		@Override
		public int getChildrenCount() {
			return group.getChildrenCount();
		}

		@Override
		public E getChild(int position) {
			return group.getChild(position);
		}

		@Override
		public E removeChild(int position) {
			return group.removeChild(position);
		}

		@Override
		public List<E> getData() {
			return group.getData();
		}

		@Override
		public List<List<E>> getDataTable() {
			return table;
		}

		@Override
		public List<E> getRowData(int rowPosition) {
			return table.get(rowPosition);
		}

		@Override
		public int getRowCount() {
			return table.size();
		}
		
		@Override
		public int getColumn() {
			return this.mColumn;
		}
		
		/**
		 * Fills the same table list in place, so a list returned earlier by getDataTable shows the
		 * new rows.
		 */
		@Override
		public void notifyDataSetChange(int column) {
			mColumn = column;
			table.clear();
			table.addAll(ColumnExpandListAdapter.splitDataByColumn(getData(), column));
		}

	}
	
	/**
	 * A group whose flat children are also shown as rows; getRowData and getRowCount read the
	 * table that notifyDataSetChange rebuilds.
	 */
	public static interface ColumnGroup<E> extends AbsViewHolderExpandListAdapter.Group<E> {
		public int getColumn();
		public List<E> getRowData(int rowPosition);
		public int getRowCount();
		public List<List<E>> getDataTable();
		public void notifyDataSetChange(int column);
	}

}
