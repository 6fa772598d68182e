/*
 * Shows a loading dialog with no title and a message label. showDialog replaces any LoadingDialog
 * already added under TAG and passes the message in the arguments. onCreateDialog reads the
 * message back from the arguments, otherwise from saved state, and uses a default string when it
 * is empty. Cancelling goes through onCancel to an optional listener that the caller sets.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renteria.android.R;
import com.renteria.android.widget.DialogBuilder;

public class LoadingDialog extends BaseDialogFragment implements DialogInterface.OnCancelListener {

    private static final String EXTRA_LOADING_MSG = "LOADING_MSG";
    public static String TAG = "LoadingDialog";

    private String mLoadingMsg;
    /**
     * Held only in this field and not written to saved state, so a recreated dialog has no
     * listener until one is set again.
     */
    private DialogInterface.OnCancelListener mCancelListener;

    public static LoadingDialog showDialog(FragmentManager manager, String loadingMsg){
        // Serializes the lookup, removal and show across threads that call this method.
        synchronized (LoadingDialog.class) {
            LoadingDialog dialog = (LoadingDialog) manager.findFragmentByTag(TAG);
            if(dialog != null){
                // Removes the old instance even after state is saved, where a plain commit would
                // throw.
                manager.beginTransaction().remove(dialog).commitAllowingStateLoss();
            }

            dialog = new LoadingDialog();
            Bundle args = new Bundle();
            args.putString(EXTRA_LOADING_MSG, loadingMsg);
            dialog.setArguments(args);
            dialog.show(manager, TAG);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(getActivity())
                .noTitle()
                .setCustomView(R.layout.dialog_fragment_loading);
        onCreatedDialogFrame(savedInstanceState, builder.getDialogFrame());

        Dialog dialog = builder.build();
        dialog.setOnCancelListener(this);
        // Touches outside the dialog do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener l){
        mCancelListener = l;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(mCancelListener != null){
            mCancelListener.onCancel(dialog);
        }
    }

    private void onCreatedDialogFrame(Bundle savedInstanceState, View dialogFrame){
        // The arguments take priority. The saved bundle is read only when the arguments lack the
        // message key.
        if(!restoreArgs(getArguments())){
            restoreArgs(savedInstanceState);
        }

        // A null or empty message, as from showDialog(manager, null), shows R.string.text_loading.
        mLoadingMsg = TextUtils.isEmpty(mLoadingMsg) ? getString(R.string.text_loading) : mLoadingMsg;

        TextView loadingMsg = dialogFrame.findViewById(R.id.dialog_loading_msg);
        loadingMsg.setText(mLoadingMsg);
    }

    @Override
    boolean restoreArgs(Bundle args) {
        // A null bundle, or one without the key, falls through to the base result of false.
        if(args == null || !args.containsKey(EXTRA_LOADING_MSG)){
            return super.restoreArgs(args);
        }
        mLoadingMsg = args.getString(EXTRA_LOADING_MSG);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXTRA_LOADING_MSG, mLoadingMsg);
    }
}
