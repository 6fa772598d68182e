/*
 * Lists a parent series' child series in a grid and can fetch their offline resources. show() puts
 * the parent and the list into the arguments. onCreateDialog restores them from the arguments or
 * from saved state before building the frame, and dismisses at once when no list is found. On
 * Wi-Fi only, the download button starts OfflineResDownloadService and subscribes to
 * OfflineResDownloadEvent on the default EventBus, which drives the progress bar and the button.
 * Tapping a grid item opens that series' product screen and closes the dialog. The subscription is
 * dropped in onDestroyView.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.DialogBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 产品系列集的离线资源下载对话框
 */
public class SeriesCollectionProductDownloadDialog extends BaseDialogFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Keys shared by the arguments and the saved state. Only the collection key decides whether a
     * bundle is read.
     */
    private static final String EXTRA_KEY_HOME_SERIES_PARENT = "extra_key_home_series_parent",
            EXTRA_KEY_HOME_SERIES_COLLECTION = "extra_key_home_series_collection";

    public static final String TAG = SeriesCollectionProductDownloadDialog.class.getSimpleName();

    private ArrayList<HomeSeries> mHomeSeries;
    private HomeSeries mParentSeries;
    private SeriesAdapter mAdapter;
    private GridView mSeriesGrid;
    private View mDownloadOfflineBtn;
    private ProgressBar mDownloadProgress;
    private View mDownloadCancelBtn;

    public static SeriesCollectionProductDownloadDialog show(FragmentManager manager, HomeSeries parentSeries, ArrayList<HomeSeries> homeSeries) {
        SeriesCollectionProductDownloadDialog dialog = new SeriesCollectionProductDownloadDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_HOME_SERIES_PARENT, parentSeries);
        args.putSerializable(EXTRA_KEY_HOME_SERIES_COLLECTION, homeSeries);
        dialog.setArguments(args);
        dialog.show(manager, TAG);
        return dialog;
    }

    public SeriesCollectionProductDownloadDialog() {

    }

    @SuppressWarnings("unchecked")
    @Override
    boolean restoreArgs(Bundle args) {
        // A bundle with the parent key but no collection key is ignored, and both fields keep
        // their values.
        if (args == null || !args.containsKey(EXTRA_KEY_HOME_SERIES_COLLECTION)) {
            return super.restoreArgs(args);
        }

        mParentSeries = (HomeSeries) args.getSerializable(EXTRA_KEY_HOME_SERIES_PARENT);
        mHomeSeries = (ArrayList<HomeSeries>) args.getSerializable(EXTRA_KEY_HOME_SERIES_COLLECTION);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(EXTRA_KEY_HOME_SERIES_PARENT, mParentSeries);
        outState.putSerializable(EXTRA_KEY_HOME_SERIES_COLLECTION, mHomeSeries);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Runs before the frame is built, because afterDialogFrameCreated reads mHomeSeries and
        // mParentSeries.
        if (!restoreArgs(getArguments())) {
            restoreArgs(savedInstanceState);
        }

        DialogBuilder builder = new DialogBuilder(getActivity(), R.style.AppTheme_Dialog_NoTitle_TransparentBackground)
                .noTitle()
                .setCustomView(R.layout.dialog_series_collection_product_download);

        afterDialogFrameCreated(builder.getDialogFrame());

        return builder.build();
    }

    private void afterDialogFrameCreated(View dialogFrame) {
        // With no list, dismiss is requested and no views are bound, so the button, grid, adapter
        // and progress fields stay null. The builder still returns a dialog.
        if (mHomeSeries == null) {
            this.dismiss();
            return;
        }

        View contentContainer = dialogFrame.findViewById(R.id.dialog_content_cantainer);
        // Edited in place, since the object belongs to the container, so no setLayoutParams call
        // follows.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        layoutParams.bottomMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.leftMargin = 0;

        TextView titleView = contentContainer.findViewById(R.id.title);
        // Requires mParentSeries whenever the list is present. Both come from the same bundle.
        titleView.setText(mParentSeries.name);

        mDownloadOfflineBtn = contentContainer.findViewById(R.id.download_btn);
        mDownloadOfflineBtn.setOnClickListener(this);
        mDownloadCancelBtn = contentContainer.findViewById(R.id.download_cancel_btn);
        mDownloadCancelBtn.setOnClickListener(this);
        mDownloadProgress = contentContainer.findViewById(R.id.downalod_progress);
        mSeriesGrid = contentContainer.findViewById(R.id.series_grid);
        mAdapter = new SeriesAdapter(requireContext());
        mSeriesGrid.setAdapter(mAdapter);
        mSeriesGrid.setOnItemClickListener(this);

        mAdapter.update(mHomeSeries);
    }

    /**
     * Changes only the enabled state. The progress bar's visibility is not reset here.
     */
    private void updateBtnDisplayMode(boolean isDownloading) {
        mDownloadOfflineBtn.setEnabled(!isDownloading);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download_btn) {
            // Once a download is requested, outside touches no longer dismiss the dialog. The bar
            // is reset to zero and shown before the download is started.
            getDialog().setCanceledOnTouchOutside(false);
            mDownloadProgress.setProgress(0);
            mDownloadProgress.setVisibility(View.VISIBLE);
            downloadSeriesCollectionProducts();
        } else {
            dismiss();
        }
    }

    protected void lookUpSeriesProducts(HomeSeries series) {
        // The id is compared as a string. A series whose id equals "38" opens
        // CustomGraphicsActivity, and every other series opens SeriesProductLookUpActivity.
        if ("38".equals(series.id)) {
            CustomGraphicsActivity.start(getActivity(), series);
        } else {
            SeriesProductLookUpActivity.start(getActivity(), series);
        }
    }

    protected void downloadSeriesCollectionProducts() {
        // Without Wi-Fi, a toast is shown and nothing is registered or started.
        if (!NetworkUtil.isWifiConnected(getActivity())) {
            App.showShortToast(getString(R.string.info_download_offline_res_need_wifi));
            return;
        }

        // The check stops a repeated download click from registering the same subscriber twice,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FragmentActivity activity = getActivity();
        // The whole collection is handed to the service as one array.
        OfflineResDownloadService.fire(activity, mHomeSeries.toArray(new HomeSeries[mHomeSeries.size()]));
        // The download button stays disabled until a COMPLETE, ERROR or ABORT event arrives.
        updateBtnDisplayMode(true);
    }

    public void onEvent(OfflineResDownloadEvent event) {
        // COMPLETE, ERROR and ABORT re-enable the download button, and DOWNLOADING moves the bar.
        // Any other code is ignored.
        switch (event.code) {
            case OfflineResDownloadEvent.COMPLETE:
                updateBtnDisplayMode(false);
                break;
            case OfflineResDownloadEvent.ERROR:
                updateBtnDisplayMode(false);
                break;
            case OfflineResDownloadEvent.DOWNLOADING: // 下载进行中
                updateProgress(event.percent);
                break;
            case OfflineResDownloadEvent.ABORT:
                updateBtnDisplayMode(false);
                break;
        }
    }

    private void updateProgress(int percent) {
        // The event's percent is applied as it is, with no scaling or bounds check here.
        mDownloadProgress.setProgress(percent);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // This runs the cancel button's handler, which is the else branch of onClick and calls
        // dismiss(). Skipped when the dialog closed before its views were bound, and when state is
        // saved, as the dialog then comes back with its screen.
        if (mDownloadCancelBtn != null && !isStateSaved()) {
            mDownloadCancelBtn.performClick();
        }

        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The product screen is started before the dialog is dismissed.
        lookUpSeriesProducts(mAdapter.getItem(position));

        this.dismiss();
    }

    /**
     * Fills each grid cell's title with the series' formatted name in upper case.
     */
    private static class SeriesAdapter extends AbsViewHolderAdapter<HomeSeries> {

        public SeriesAdapter(Context context) {
            super(context, R.layout.item_grid_dialog_series);
        }

        @Override
        protected void bindData(int position, HomeSeries homeSeries) {
            // toUpperCase() without a Locale uses the rules of the default locale.
            bindText(R.id.series_title, homeSeries.getFormattedName().toUpperCase());
        }
    }
}
