/*
 * Shows a series' formatted name and description in a dialog with look-up, offline-download and
 * cancel buttons. show puts the series into the fragment arguments, and onSaveInstanceState copies
 * it into saved state. onCreateDialog reads it back from either bundle before building the views.
 * A download click checks for Wi-Fi, registers the fragment with the default EventBus and starts
 * OfflineResDownloadService. onEvent then moves the progress bar, and re-enables the download
 * button when the service reports completion, error or abort. Series whose id is in the static set
 * get no download button and open a different look-up screen.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.HomeSeries;
import com.renteria.android.event.OfflineResDownloadEvent;
import com.renteria.android.service.OfflineResDownloadService;
import com.renteria.android.ui.CustomGraphicsActivity;
import com.renteria.android.ui.SeriesProductLookUpActivity;
import com.renteria.android.utils.NetworkUtil;
import com.renteria.android.widget.DialogBuilder;

import de.greenrobot.event.EventBus;

import java.util.HashSet;

public class SeriesProductDownloadDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = SeriesProductDownloadDialog.class.getSimpleName();
    private static final String EXTRA_KEY_HOME_SERIES = "extra_key_home_series";
    /**
     * Series ids, matched by String equality against HomeSeries.id, that open
     * CustomGraphicsActivity on look-up and hide the download controls.
     */
    private static final HashSet<String> sWebDetailSeriesIds;
    static {
        sWebDetailSeriesIds = new HashSet<String>();
        sWebDetailSeriesIds.add("23");
        sWebDetailSeriesIds.add("38");
        sWebDetailSeriesIds.add("43");
    }

    private HomeSeries mHomeSeries;
    private View mDownloadCancelBtn;
    private View mDownloadOfflineBtn;
    private ProgressBar mDownloadProgress;
    private TextView mTitle;
    private TextView mContent;
    
    public SeriesProductDownloadDialog() {
        
    }
    
    /**
     * Puts the series into the arguments before showing, so restoreArgs can find it on first
     * creation and also when the framework recreates the fragment with the same arguments.
     */
    public static SeriesProductDownloadDialog show(FragmentManager fm, HomeSeries homeSeries) {
        SeriesProductDownloadDialog dialog = new SeriesProductDownloadDialog();
        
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
        // Stored under the same key that restoreArgs reads, so the saved state bundle is a second
        // source for the series.
        outState.putSerializable(EXTRA_KEY_HOME_SERIES, mHomeSeries);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are tried first; saved state is read only if they lacked the series key.
        if(!restoreArgs(getArguments())) {
            restoreArgs(savedInstanceState);
        }
        DialogBuilder builder = new DialogBuilder(getActivity(), R.style.AppTheme_Dialog_NoTitle_TransparentBackground);
        builder.noTitle().setCustomView(R.layout.dialog_series_product_download);
        afterDialogFrameCreated(builder.getDialogFrame());
        
        return builder.build();
    }

    private void afterDialogFrameCreated(View dialogFrame) {
        View contentContainer = dialogFrame.findViewById(R.id.dialog_content_cantainer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        // Sets all four margins of the content container to zero through one chained assignment.
        layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = 0;
        
        contentContainer.findViewById(R.id.lookup_btn).setOnClickListener(this);
        mDownloadOfflineBtn = contentContainer.findViewById(R.id.download_btn);
        mDownloadOfflineBtn.setOnClickListener(this);
        mDownloadCancelBtn = contentContainer.findViewById(R.id.download_cancel_btn);
        mDownloadCancelBtn.setOnClickListener(this);
        contentContainer.findViewById(R.id.download_cancel_btn).setOnClickListener(this);
        mDownloadProgress = contentContainer.findViewById(R.id.downalod_progress);
        
        mTitle = contentContainer.findViewById(R.id.title);
        mContent = contentContainer.findViewById(R.id.content);

        // Checked after the views are bound but before any series field is read, since
        // getFormattedName on a null series would throw.
        if(mHomeSeries == null) {
            dismiss();
            return;
        }
        // Wraps every ® in a sup tag so Html.fromHtml draws it superscripted; for example "Name®"
        // becomes "Name<sup>®</sup>".
        final String htmlTitle = mHomeSeries.getFormattedName().replaceAll("®", "<sup>®</sup>");
        mTitle.setText(Html.fromHtml(htmlTitle));
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mContent.setText(mHomeSeries.desc);
        
        if(isWebDetailSeries()) {
            // INVISIBLE keeps the progress bar's space in the layout, while GONE removes the
            // download button from it entirely.
            mDownloadProgress.setVisibility(View.INVISIBLE);
            mDownloadOfflineBtn.setVisibility(View.GONE);
        }
    }
    
    private void updateBtnDisplayMode(boolean isInProgress) {
        mDownloadOfflineBtn.setEnabled(!isInProgress);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lookup_btn) {
            onLookUpBtnClick();
            dismiss();
        } else if(id == R.id.download_btn) {
            // From here on a touch outside no longer dismisses the dialog; this is set before the
            // Wi-Fi check, so it holds even when the download does not start.
            getDialog().setCanceledOnTouchOutside(false);
            onDownloadBtnClick();
        } else  if(id == R.id.download_cancel_btn) {
            dismiss();
        } else {
            OfflineResDownloadService.abort(getActivity());
            updateBtnDisplayMode(true);
        }
    }

    protected void onLookUpBtnClick() {
        if(isWebDetailSeries()) {
            CustomGraphicsActivity.start(getActivity(), mHomeSeries);
        } else {
            SeriesProductLookUpActivity.start(getActivity(), mHomeSeries);
        }
    }
    
    boolean isWebDetailSeries() {
        return sWebDetailSeriesIds.contains(mHomeSeries.id);
    }

    protected void onDownloadBtnClick() {
        // Without Wi-Fi the method only shows a toast and returns, so nothing is registered or
        // started.
        if(!NetworkUtil.isWifiConnected(getActivity())) {
            App.showShortToast(getString(R.string.info_download_offline_res_need_wifi));
            return;
        }
        
        // The guard lets repeated clicks register this fragment with EventBus just once.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        OfflineResDownloadService.fire(getActivity(), mHomeSeries);
        mDownloadProgress.setVisibility(View.VISIBLE);
        // The button stays disabled until onEvent receives COMPLETE, ERROR or ABORT.
        updateBtnDisplayMode(true);
    }
    
    /**
     * EventBus finds this handler by its onEvent name and its OfflineResDownloadEvent parameter
     * once the fragment is registered.
     */
    public void onEvent(OfflineResDownloadEvent event) {
        // DOWNLOADING reports progress; COMPLETE, ERROR and ABORT re-enable the download button
        switch (event.code) {
            case OfflineResDownloadEvent.COMPLETE:
                updateBtnDisplayMode(false);
                break;
            case OfflineResDownloadEvent.ERROR:
                updateBtnDisplayMode(false);
                break;
            case OfflineResDownloadEvent.ABORT:
                updateBtnDisplayMode(false);
                break;
            case OfflineResDownloadEvent.DOWNLOADING:
                updateProgress(event.percent);
                break;
        }
    }
    
    private void updateProgress(int percent) {
        // The percent from the event is passed on unchanged, so it is read against whatever
        // maximum the layout gives the bar.
        mDownloadProgress.setProgress(percent);
    }
    
    @Override
    public void onDestroyView() {
        // Unregistering here stops the bus from delivering events to a fragment whose views are
        // being destroyed.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Not once state is saved: the dialog then comes back with its screen.
        if(!isStateSaved()) {
            mDownloadCancelBtn.performClick();
        }
        super.onDestroyView();
    }
}
