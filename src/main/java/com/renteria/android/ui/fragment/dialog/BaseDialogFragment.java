/*
 * Base class for the app's dialog fragments. The static text helpers pass straight through to
 * BaseActivity. findViewById remembers its parent so onDestroyView can hand that view to
 * BaseActivity.releaseViewImageRes. Subclasses override restoreArgs to read their state from a
 * bundle, and onResume sets the dialog window's width from a dimension resource.
 */
package com.renteria.android.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renteria.android.R;
import com.renteria.android.ui.BaseActivity;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Set by findViewById, where the last parent passed wins. It stays null if findViewById is
     * never called.
     */
    private View mRootView;

    public <T extends View> T findViewById(View parent, int id) {
        mRootView = parent;
        return parent.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        BaseActivity.releaseViewImageRes(mRootView);
        super.onDestroyView();
    }

    protected static boolean isTextEmpty(TextView view, int errMsgResId) {
        return BaseActivity.isTextEmpty(view, errMsgResId);
    }

    public static boolean isTextEmpty(TextView view) {
        return BaseActivity.isTextEmpty(view);
    }

    public static String getText(TextView view) {
        return BaseActivity.getText(view);
    }

    public static void setEditTextValueAndSelection(EditText edit, String value) {
        BaseActivity.setEditTextValueAndSelection(edit, value);
    }

    /**
     * Returns false to report that the bundle held nothing this class reads, so a caller can try
     * another bundle.
     */
    boolean restoreArgs(Bundle args) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception while resizing is swallowed, and the window keeps its existing width.
        try {
            Window window = getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = getResources().getDimensionPixelOffset(R.dimen.dialog_default_width);
                window.setAttributes(params);
            }
        } catch (Exception e) {

        }
    }
}
