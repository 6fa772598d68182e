/*
 * Shows a series' formatted name and scrolling description in a dialog whose single button only
 * dismisses it. show stores the series in the arguments, and onSaveInstanceState copies it into
 * saved state. onCreateDialog restores it from either bundle before filling the views. With no
 * series found, the dialog dismisses itself without binding anything.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renteria.android.R;
import com.renteria.android.bean.HomeSeries;
import com.renteria.android.widget.DialogBuilder;

public class SeriesProductNotReadyDialog extends BaseDialogFragment {
    public static final String TAG = SeriesProductNotReadyDialog.class.getSimpleName();
    private static final String EXTRA_KEY_HOME_SERIES = "extra_key_home_series";

    private HomeSeries mHomeSeries;
    
    public SeriesProductNotReadyDialog() {
        
    }
    
    public static SeriesProductNotReadyDialog show(FragmentManager fm, HomeSeries homeSeries) {
        SeriesProductNotReadyDialog dialog = new SeriesProductNotReadyDialog();
        
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_HOME_SERIES, homeSeries);
        dialog.setArguments(args);
        dialog.show(fm, TAG);
        
        return dialog;
    }
    
    @Override
    boolean restoreArgs(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_HOME_SERIES)) {
            mHomeSeries = (HomeSeries) savedInstanceState.getSerializable(EXTRA_KEY_HOME_SERIES);
            
            return true;
        }
        
        return super.restoreArgs(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key restoreArgs checks, giving a second source for the series.
        outState.putSerializable(EXTRA_KEY_HOME_SERIES, mHomeSeries);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments take precedence; the saved state is read only if they lack the series.
        if(!restoreArgs(getArguments())) {
            restoreArgs(savedInstanceState);
        }
        DialogBuilder builder = new DialogBuilder(getActivity(), R.style.AppTheme_Dialog_NoTitle_TransparentBackground);
        builder.noTitle().setCustomView(R.layout.dialog_series_product_not_ready);
        afterDialogFrameCreated(builder.getDialogFrame());
        
        return builder.build();
    }

    private void afterDialogFrameCreated(View dialogFrame) {
        // This check comes before any view lookup, so a missing series leaves the views untouched
        // and no field of null is read.
        if(mHomeSeries == null) {
            dismiss();
            return;
        }
        View contentContainer = dialogFrame.findViewById(R.id.dialog_content_cantainer);
        
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = 0;
        
        TextView titleTv = contentContainer.findViewById(R.id.title);
        TextView contentTv = contentContainer.findViewById(R.id.content);

        // Every ® becomes <sup>®</sup> so Html.fromHtml renders it raised; for example "Name®"
        // turns into "Name<sup>®</sup>".
        final String htmlTitle = mHomeSeries.getFormattedName().
                                    replaceAll("®", "<sup>®</sup>");
        titleTv.setText(Html.fromHtml(htmlTitle));
        
        // Lets a description longer than the TextView's height scroll within it.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setText(mHomeSeries.desc);
        
        contentContainer.findViewById(R.id.dismiss_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
