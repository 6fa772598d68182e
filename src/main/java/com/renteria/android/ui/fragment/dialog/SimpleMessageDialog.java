/*
 * Shows a message in an alert-style dialog with confirm and cancel buttons, running an optional
 * callback on confirm. show puts the title and message into the arguments and hands the callback
 * straight to the instance. onCreateDialog restores the strings and delegates to the static
 * createDialog, which other code can also call directly with a Context.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.renteria.android.R;
import com.renteria.android.widget.DialogBuilder;

public class SimpleMessageDialog extends BaseDialogFragment {
    public static final String TAG = SimpleMessageDialog.class.getSimpleName();
    private static final String EXTRA_KEY_MSG = "EXTRA_KEY_MSG";
    private static final String EXTRA_KEY_TITLE = "EXTRA_KEY_TITLE";

    private String mTitle;
    private String mMsg;
    /**
     * Held only on this instance and never written to a bundle, so a fragment the framework
     * rebuilds has none, and confirm then just dismisses.
     */
    private Runnable mConfirmCallback;
    
    public SimpleMessageDialog() {
        
    }
    
    public static void show(FragmentManager fm, String msg, Runnable confirmCallback) {
        show(fm, null, msg, confirmCallback);
    }
    
    public static void show(FragmentManager fm, String title, String msg, Runnable confirmCallback) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        
        Bundle args = new Bundle();
        // The message key is stored even when msg is null, and that key is what restoreArgs tests
        // to decide the arguments are usable.
        args.putString(EXTRA_KEY_MSG, msg);
        args.putString(EXTRA_KEY_TITLE, title);
        dialog.setArguments(args);
        dialog.setConfirmCallback(confirmCallback);
        dialog.show(fm, TAG);
    }
    
    @Override
    boolean restoreArgs(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_MSG)) {
            mMsg = savedInstanceState.getString(EXTRA_KEY_MSG);
            mTitle = savedInstanceState.getString(EXTRA_KEY_TITLE);
            
            return true;
        }
        
        return super.restoreArgs(savedInstanceState);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If neither bundle has the message key, the fragment pops the back stack and returns an
        // empty Dialog, because onCreateDialog must return one.
        if(!restoreArgs(getArguments()) && !restoreArgs(savedInstanceState)) {
            getFragmentManager().popBackStack();
            return new Dialog(getActivity());
        }
        return createDialog(getActivity(), mTitle, mMsg, mConfirmCallback);
    }
    
    public static Dialog createDialog(Context context, String title, String msg, String confirmText, String dismissText, Runnable confirmCallback) {
        DialogBuilder builder = new DialogBuilder(context);
        // A null or empty title falls back to the default alert title string.
        builder.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_title_alert) : title);
        builder.setCustomView(R.layout.dialog_simple_content);
        builder.setNegativeButton(dismissText, null);

        TextView msgTv = (TextView) builder.getDialogFrame().findViewById(R.id.dialog_msg);
        msgTv.setText(msg);
        final Dialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);
        // Set after build so the listener can capture the built dialog; it runs the callback, if
        // there is one, then dismisses.
        builder.setPositiveButton(confirmText, v -> {
            if (confirmCallback != null) {
                confirmCallback.run();
            }
            dialog.dismiss();
        });

        return dialog;
    }

    public static Dialog createDialog(Context context, String title, String msg, Runnable confirmCallback) {
        return createDialog(context, title, msg,
                context.getString(R.string.btn_dialog_confirm),
                context.getString(R.string.btn_dialog_cancel),
                confirmCallback);
    }
    
    protected void setConfirmCallback(Runnable confirmCallback) {
        mConfirmCallback = confirmCallback;
    }
}
