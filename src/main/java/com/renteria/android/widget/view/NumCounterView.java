/*
 * A horizontal counter with increase and decrease buttons and a text field showing an integer held
 * between mMin and mMax. Clicks, setValue and bound changes all end in checkAndSetValue, which
 * clamps the value, stores it and rewrites the field text. The listener hears only real changes,
 * and none made during construction.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renteria.android.R;

import java.util.concurrent.atomic.AtomicInteger;

public class NumCounterView extends LinearLayout implements View.OnClickListener {

	private int mMax = 10, mMin = 0;
	private AtomicInteger mValue;
	private EditText mEditText;

	private OnNumChangedListener mListener;

	public interface OnNumChangedListener {
		void onNumChanged(int value);
	}

	public NumCounterView(Context context) {
		this(context, null);
	}

	public NumCounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.widget_num_counter, this);
		findViewById(R.id.btn_num_increase).setOnClickListener(this);
		findViewById(R.id.btn_num_decrease).setOnClickListener(this);
		mEditText = findViewById(R.id.num_edit);
		// Starts at mMin, so the next call sees no change: it only fills the field and fires
		// nothing.
		mValue = new AtomicInteger(mMin);
		checkAndSetValue(mValue.get(), false);
	}

	public int getMax() {
		return mMax;
	}

	public void setMax(int max) {
		this.mMax = max;
		validateScope();
	}

	public int getMin() {
		return mMin;
	}

	public void setMin(int min) {
		this.mMin = min;
		validateScope();
	}

	public int getValue() {
		return mValue.get();
	}

	public void setValue(int value) {
		checkAndSetValue(value, true);
	}

	/**
	 * With max 10 and value 10, an increase asks for 11, which clamps to 10; nothing is stored or
	 * reported, but the text is still rewritten.
	 */
	private void checkAndSetValue(int value, boolean notify) {
		if(value>mMax){
			value = mMax;
		} else if (value < mMin) {
			value = mMin;
		}
		if (mValue.get() != value) {
			mValue.set(value);
			if (notify && mListener != null)
				mListener.onNumChanged(value);
		}
		mEditText.setText(mValue.toString());
	}

	/**
	 * Moves the value only when a new bound excludes it, e.g. value 8 then setMax(5) stores 5 and
	 * notifies the listener through setValue.
	 */
	private void validateScope() {
		if (mValue.get() > mMax) {
			setValue(mMax);
		} else if (mValue.get() < mMin) {
			setValue(mMin);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_num_increase) {
			checkAndSetValue(mValue.get() + 1, true);
		} else {
			checkAndSetValue(mValue.get() - 1, true);
		}
	}

	public void setOnNumChangedListener(OnNumChangedListener listener) {
		this.mListener = listener;
	}

}
