/*
 * Offers two items, one per UserRole, on a plain Dialog with no title and a white window
 * background. Tapping either item stores the role through UserManager, opens HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, dismisses the dialog and finishes the hosting activity.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.renteria.android.R;
import com.renteria.android.type.UserRole;
import com.renteria.android.ui.HomeActivity;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.UserManager;

/**
 * 用户角色选择框
 */
@Deprecated
public class EntranceDialog extends BaseDialogFragment {

    /**
     * The tag the fragment is added under, so the FragmentManager can look it up.
     */
    private static final String TAG = "EntranceDialog";

    public static EntranceDialog show(FragmentManager manager){
        EntranceDialog dialog = new EntranceDialog();
        dialog.show(manager, EntranceDialog.TAG);

        return dialog;
    }

    public EntranceDialog(){

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView, because Android rejects a window feature request once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_entrance);

        onDialogCreated(dialog);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not showing a dialog, so the background is
        // set only when a dialog exists.
        if(dialog != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    private void onDialogCreated(final Dialog dialog){
        dialog.findViewById(R.id.professional_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick(UserRole.professional);
            }
        });
        dialog.findViewById(R.id.homeowner_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick(UserRole.homeowner);
            }
        });
    }

    /**
     * The role is stored first, so it is saved before HomeActivity starts. The dialog is then
     * dismissed and the host activity finished, which leaves HomeActivity on screen.
     */
    private void performClick(UserRole role){
        UserManager.storeUserRole(role);
        ContextUtil.startActivity(getActivity(), HomeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dismiss();
        getActivity().finish();
    }

}
