/*
 * Hosts the download dialog fragment in a title-less FragmentActivity and shows it as soon as the
 * activity is created.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.renteria.android.ui.fragment.dialog.DownloadDialog;

public class DownloadDialogActiviy extends FragmentActivity {
    DialogFragment mDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content is added to the window, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogFragment = DownloadDialog.show(getSupportFragmentManager());
    }
    

}
