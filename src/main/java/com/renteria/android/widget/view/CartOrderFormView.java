/*
 * Inflates an order form, collects its labelled text inputs and the text labels beside them, and
 * gives every label the width of the widest one. On submit it validates the inputs and gathers
 * them into a key-value map. The constructor walks the inflated tree once to fill the two lists,
 * so inputs added later are not collected. Validation and the map are both built by
 * checkEmptyValue, which the public getter and the submit click share; the results go to the
 * action listener.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renteria.android.App;
import com.renteria.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CartOrderFormView extends FrameLayout implements View.OnClickListener {

    /**
     * Read in a field initializer, which runs after the FrameLayout constructor, so resources are
     * available; it is formatted with the empty input's content description.
     */
    private final String FORMAT_EMPTY_VALUE_MSG =
            getResources().getString(R.string.format_form_empty_value);
    private ArrayList<EditText> mInputs;
    private ArrayList<TextView> mIndicators;
    private OnCartOrderFormActionListener mActionListener;

    public CartOrderFormView(Context context) {
        this(context, null);
    }

    public CartOrderFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_cart_order_form, this);
        findViewById(R.id.form_submit).setOnClickListener(this);
        findViewById(R.id.form_cancel).setOnClickListener(this);

        mInputs = new ArrayList<>(8);
        mIndicators = new ArrayList<>(8);
        findFormInputView(this);

        // Labels are measured unconstrained and then all set to the widest width, so labels of 120
        // and 180 pixels both become 180 and the inputs line up.
        int maxLength = 0;
        for (TextView tv : mIndicators) {
            tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            maxLength = Math.max(maxLength, tv.getMeasuredWidth());
        }
        for (TextView tv : mIndicators) {
            tv.setWidth(maxLength);
        }
    }

    private void findFormInputView(View view) {
        // Depth-first walk: an EditText with both a tag and a content description is a form input,
        // and a ViewGroup is searched. Any other TextView is treated as a label, including an
        // EditText lacking either attribute or any Button subclass.
        if (view instanceof EditText && view.getTag() != null && view.getContentDescription() != null) {
            mInputs.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int N = group.getChildCount();
            for (int i = 0; i < N; i++) {
                findFormInputView(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            mIndicators.add((TextView) view);
        }
    }

    public Map<String, String> getInputsKeyValue() {
        // Returns an empty map when any required input is empty, after the focus and toast side
        // effects of checkEmptyValue.
        Map<String, String> result = new HashMap<>();
        if (checkEmptyValue(result)) {
            result.clear();
        }
        return result;
    }

    /**
     * Put form key value to {@param result} and return false.
     * If has empty value:
     * 1. Clear {@param result}.
     * 2. Request focus for invalid form view.
     * 3. Toast the empty value view description.
     *
     * @return true if has empty value, false other.
     */
    private boolean checkEmptyValue(Map<String, String> result) {
        // Inputs are checked in layout order, so the first empty required one gets focus and the
        // toast. Values are keyed by tag text, and a later input with the same tag overwrites an
        // earlier one.
        for (EditText et : mInputs) {
            final String value = et.getText().toString();
            if (TextUtils.isEmpty(value)) {
                // No Limit for Project Information
                final int id = et.getId();
                // An empty project name and address are allowed, but they are left out of the map
                // rather than stored as empty strings.
                if (id == R.id.project_name ||
                        id == R.id.project_address) {
                    continue;
                }

                // Has Invalid form
                result.clear();
                // Request focus and toast invalid form tips.
                et.requestFocus();
                String toastMsg = String.format(FORMAT_EMPTY_VALUE_MSG,
                        et.getContentDescription());
                App.showShortToast(toastMsg);
                return true;
            }
            result.put(et.getTag().toString(), value);
        }
        return false;
    }

    public void setOnCartOrderFormActionListener(OnCartOrderFormActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing happens, not even validation.
        if (mActionListener == null) {
            return;
        }
        if (v.getId() == R.id.form_submit) {
            Map<String, String> formMap = new HashMap<>(8);
            boolean hasEmptyValue = checkEmptyValue(formMap);
            mActionListener.onFormSubmit(hasEmptyValue, formMap);
        } else {
            mActionListener.onFormCancel();
        }
    }

    public interface OnCartOrderFormActionListener {
        void onFormSubmit(boolean hasEmptyValue, Map<String, String> formMap);

        void onFormCancel();
    }
}
