/*
 * Shows the privacy page from the app's assets in a dialog with no title, sized to 70% of the
 * screen height, with reject and accept buttons. Accepting stores a confirmation flag in
 * preferences under a version key, dismisses the dialog and calls onProceed. Rejecting dismisses
 * and calls onRejected without storing anything. The callback is the host context when it
 * implements PrivacyAgreementCallback, otherwise a no-op. isPrivacyConfirmed reads the stored flag
 * back.
 */
package com.renteria.android.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renteria.android.R;
import com.renteria.android.utils.PreferenceUtil;
import com.renteria.android.utils.ScreenSizeUtil;
import com.renteria.android.widget.DialogBuilder;

public class PrivacyDialogFragment extends BaseDialogFragment {
    /**
     * Serves as the preference key of the confirmation within PREF_NAME_PRIVACY, so each distinct
     * value reads and writes its own entry.
     */
    private static final String PREF_KEY_PRIVACY_VERSION = "1"; // 需要修改privacy.html并且需要把该值+1
    private static final String PREF_NAME_PRIVACY = "p.pref";

    public static DialogFragment show(FragmentManager manager) {
        DialogFragment dialog = new PrivacyDialogFragment();
        dialog.show(manager, null);
        return dialog;
    }

    public static boolean isPrivacyConfirmed(Context context) {
        return PreferenceUtil.getBoolean(context, PREF_NAME_PRIVACY, PREF_KEY_PRIVACY_VERSION);
    }

    public static void privacyConfirmed(Context context) {
        PreferenceUtil.putBoolean(context, PREF_NAME_PRIVACY, PREF_KEY_PRIVACY_VERSION, true);
    }

    /**
     * Called from the button handlers, after the dialog has been dismissed.
     */
    public interface PrivacyAgreementCallback {
        void onProceed();

        void onRejected();
    }

    private PrivacyAgreementCallback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The no-op fallback lets the handlers call mCallback without a null check while the
        // fragment is attached.
        if (context instanceof PrivacyAgreementCallback) {
            mCallback = (PrivacyAgreementCallback) context;
        } else {
            mCallback = new PrivacyAgreementCallback() {
                @Override
                public void onProceed() {
                    // NOTHING
                }

                @Override
                public void onRejected() {
                    // NOTHING
                }
            };
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so the fragment keeps no reference to the context after it is detached.
        mCallback = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogBuilder builder = new DialogBuilder(getContext());

        builder.noTitle()
                .setCustomView(R.layout.dialog_fragment_privacy);

        View dialogFrame = builder.getDialogFrame();
        View container = dialogFrame.findViewById(R.id.privacy_container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        // Example: a screen height of 2000 pixels gives a container of 1400 pixels. The int cast
        // truncates any fraction.
        layoutParams.height = (int) (0.7d * ScreenSizeUtil.getInstance(getContext()).getScreenHeight());
        container.setLayoutParams(layoutParams);
        WebView webView = dialogFrame.findViewById(R.id.privacy_webview);
        webView.loadUrl("file:///android_asset/www/html/privacy.html");

        Dialog dialog = builder.build();
        // The dialog can close only through the two buttons: the back key and outside touches are
        // ignored. The fragment's flag is set, as DialogFragment applies it to the dialog later.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Both handlers dismiss the dialog before they notify the callback.
        builder.setNegativeButton(R.string.btn_dialog_reject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mCallback.onRejected();
            }
        });

        builder.setPositiveButton(R.string.btn_dialog_accept, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the accept path stores the confirmation, so rejecting leaves it unset.
                PrivacyDialogFragment.privacyConfirmed(v.getContext());
                dialog.dismiss();
                mCallback.onProceed();
            }
        });

        return dialog;
    }
}
