/*
 * Shows download progress in a dialog that cannot be cancelled, built by DialogBuilder. While
 * started, it listens on the default EventBus for DownloadProgressEvent and updates a bar scaled
 * from 0 to 100 and a label of byte counts. It dismisses itself when an event reports completion,
 * and the dismissal then finishes the hosting activity.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renteria.android.R;
import com.renteria.android.event.DownloadProgressEvent;
import com.renteria.android.widget.DialogBuilder;

import de.greenrobot.event.EventBus;

/**
 * 文件下载进度框
 */
public class DownloadDialog extends BaseDialogFragment {

    /**
     * The bar's maximum, so progress is set as a whole percentage.
     */
    private static final int MAX_PROGRESS = 100;

    ProgressBar mDownloadProgress;
    TextView mProgressText;

    public static DialogFragment show(FragmentManager manager){
        DialogFragment dialog = new DownloadDialog();
        dialog.show(manager, null);
        return dialog;
    }

    public DownloadDialog(){

    }

    public Dialog onCreateDialog(Bundle savedInstanceState){
        DialogBuilder builder = new DialogBuilder(getActivity())
                .setTitle(R.string.dialog_title_download)
                .setCustomView(R.layout.dialog_fragment_download);

        initDialogFrame(builder.getDialogFrame());

        return builder.build();
    }

    private void initDialogFrame(View parent){
        mDownloadProgress = parent.findViewById(R.id.download_progressbar);
        mProgressText = parent.findViewById(R.id.progress_text);

        mDownloadProgress.setMax(MAX_PROGRESS);
    }

    @Override
    public void onStart() {
        super.onStart();

        setCancelable(false);
        // Paired with the unregister in onStop, so events reach this dialog only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    public void onEvent(DownloadProgressEvent progressEvent){
        if(progressEvent.isComplete){
            dismiss();
        }else{
            // Float division turns the byte counts into a percentage, and Math.max keeps the
            // divisor at least 1 when total is zero. Example: current 512 and total 2048 give 0.25
            // × 100 = 25.
            int progress = (int)(progressEvent.current * 1f / Math.max(progressEvent.total, 1) * 100);
            // A value above 100 arises only when current exceeds total. The bar is then left as it
            // is, and the label shows the completion text.
            if(progress <= mDownloadProgress.getMax() ) {
                mDownloadProgress.setProgress(progress);
                mProgressText.setText(getString(R.string.format_progress_text, convertByteToKByte(progressEvent.current), convertByteToKByte(progressEvent.total)));
            }else{
                mProgressText.setText(R.string.text_download_complete);
            }
        }
    }

    private String convertByteToKByte(long byteCount){
        // Integer division truncates, so 1023 gives "1023B" and 1536 gives "1KB".
        return byteCount < 1024 ? byteCount + "B" : byteCount/1024 + "KB";
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Activity activity = getActivity();
        // Skips finish when the activity is detached or already finishing.
        if(activity != null && !activity.isFinishing()){
            activity.finish();
        }
    }
}
