/*
 * A search field with a cancel button that runs in one of two modes, fixed at construction by the
 * view's focusable attribute. When focusable, the field is enabled, the cancel button shows, and
 * the IME search action sends the typed text to the listener. When not, the field is disabled and
 * the whole bar acts as a button whose taps go to onSearchBarClick. Cancel, search and tap events
 * all reach the optional OnSearchBarActionListener through private relays that skip a null
 * listener.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renteria.android.R;
import com.renteria.android.utils.KeyboardUtil;

public class SearchBarView extends FrameLayout implements View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText mSearchBarEdit;
    private OnSearchBarActionListener mActionListener;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.widget_searchbar_view, this);
        mSearchBarEdit = findViewById(R.id.searchbar_edit);
        mSearchBarEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchBarEdit.setOnEditorActionListener(this);

        View cancelBtn = findViewById(R.id.search_cancel_btn);
        cancelBtn.setOnClickListener(this);

        // Read before setFocusable(false) below clears it, so the XML focusable value is what
        // chooses the mode.
        boolean isFocusable = isFocusable();
        setSearchEditEnable(isFocusable);
        cancelBtn.setVisibility(isFocusable ? View.VISIBLE : View.GONE);
        setFocusable(false);
        // Subclass hook called at the end of construction, so an override runs before the
        // subclass's own field initializers.
        afterInit();
    }

    public void setSearchEditEnable(boolean enable) {
        mSearchBarEdit.setFocusable(enable);
        mSearchBarEdit.setEnabled(enable);
        if (enable) {
            // The field's parent in the layout must be a LinearLayout or this cast throws; weight
            // 1 lets the field take the row's free width, and disabling leaves the weight as it
            // is.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchBarEdit
                    .getLayoutParams();
            params.weight = 1;
        }
    }

    public void setOnSearchBarActionListener(OnSearchBarActionListener listener) {
        this.mActionListener = listener;
    }

    public EditText getSearchEditText() {
        return mSearchBarEdit;
    }

    protected void afterInit() {

    }

    private GestureDetector mSingleTapGestureDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mSearchBarEdit.isEnabled()) {
            // A disabled search bar acts as a button: single taps are reported as clicks
            if (mSingleTapGestureDetector == null) {
                mSingleTapGestureDetector = new GestureDetector(getContext(),
                        new GestureDetector.SimpleOnGestureListener() {

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                onSearchBarClick();
                                return true;
                            }

                            @Override
                            public boolean onDown(MotionEvent e) {
                                return true;
                            }

                        });
            }
            // Every touch is consumed here, so no child view, the cancel button included, receives
            // it; onDown returns true so the detector keeps following the gesture and can see the
            // tap-up.
            return mSingleTapGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        onCancelBtnClick();
    }

    public static abstract class SimpleSearchBarActionListener implements
            OnSearchBarActionListener {

        @Override
        public boolean onCancel() {
            return false;
        }

        @Override
        public void onDoSearch(String keyword) {
        }

        @Override
        public void onSearchBarClick() {
        }

    }

    public static interface OnSearchBarActionListener {

        public boolean onCancel();

        public void onDoSearch(String keyword);


        public void onSearchBarClick();


    }

    public void onCancelBtnClick() {
        // A listener returning true from onCancel takes over; otherwise the text is cleared and
        // the keyboard hidden.
        if (mActionListener == null || !mActionListener.onCancel()) {
            mSearchBarEdit.setText(null);
            KeyboardUtil.hide(mSearchBarEdit);
        }
    }

    private void onSearchBarClick() {
        if (mActionListener != null)
            mActionListener.onSearchBarClick();
    }

    private void onDoSearch(String keyword) {
        if (mActionListener != null)
            mActionListener.onDoSearch(keyword);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the editor handles them itself; the keyword passed on may
        // be empty.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mSearchBarEdit.getText().toString();
            onDoSearch(keyword);
            KeyboardUtil.hide(mSearchBarEdit);
            return true;
        }
        return false;
    }


}
