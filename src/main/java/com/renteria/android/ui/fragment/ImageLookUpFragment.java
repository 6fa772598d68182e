/*
 * Shows a product's large image in a full-screen dialog: show stores the Product in the arguments,
 * onCreateDialog inflates the layout and wires it through its own onViewCreated(View), and
 * onResume sizes the dialog window to the host's content area. The image loads in a transparent,
 * zoomable WebView, and an SSL certificate error stops the load after a dialog tells the user.
 */
package com.renteria.android.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.ui.SimpleTitleBarActivity;
import com.renteria.android.utils.ScreenSizeUtil;

public class ImageLookUpFragment extends DialogFragment {
    private static final String TAG = ImageLookUpFragment.class.getSimpleName();
    private static final String EXTRA_KEY_PRODUCT = "EXTRA_KEY_PRODUCT";

    /**
     * The Product goes into the Bundle as a Serializable, and the TAG lets the FragmentManager
     * find this dialog later.
     */
    public static void show(FragmentManager fragmentManager, Product product) {
        DialogFragment dialog = new ImageLookUpFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PRODUCT, product);

        dialog.setArguments(args);
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_Dialog_NoTitle_FullScreen);

        View view = View.inflate(getActivity(), R.layout.fragment_image_look_up, null);
        // This is a one-argument overload, not the framework's onViewCreated(View, Bundle), so it
        // runs only because it is called here, before the view becomes the dialog's content.
        onViewCreated(view);

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getDialog() and getActivity() can be null, for example after detach, so the window is
        // sized only when both exist.
        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        if (dialog != null && activity != null) {
            // 移除 dialog layout 中的 padding
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int decorWidth, decorHeight;
            // A SimpleTitleBarActivity host is measured by its content view; other hosts use the
            // whole decor view minus the status bar, so a 1080 by 1920 decor with a 72 pixel
            // status bar gives a 1080 by 1848 window.
            if (activity instanceof SimpleTitleBarActivity) {
                final View contentView = ((SimpleTitleBarActivity) activity).getContentView();
                decorWidth = contentView.getWidth();
                decorHeight = contentView.getHeight();
            } else {
                final View decorView = activity.getWindow().getDecorView();
                decorWidth = decorView.getWidth();
                decorHeight = decorView.getHeight();
                // full screen Dialog
                decorHeight -= ScreenSizeUtil.getInstance(activity).getStatusBarHeight();
            }
            // Runs on every resume, so the size is worked out again each time the host comes back
            // to the foreground.
            getDialog().getWindow().setLayout(decorWidth, decorHeight);
        }
    }

    public void onViewCreated(View view) {
        final Bundle args = getArguments();
        // Without the product argument nothing is wired, and the fragment pops the back stack
        // instead.
        if (args != null && args.containsKey(EXTRA_KEY_PRODUCT)) {
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Product product = (Product) args.getSerializable(EXTRA_KEY_PRODUCT);
            WebView webView = view.findViewById(R.id.image_lookup_webview);

            // ========================   layout ========================
            // 移除  webview 默认的背景色
            webView.setBackgroundColor(0);
            // setBackgroundColor(0) makes the WebView transparent, and the background drawable,
            // when there is one, is faded to alpha 0 too, so the dialog's transparent window shows
            // through.
            Drawable background = webView.getBackground();
            if (background != null) {
                background.setAlpha(0);
            }

            // ========================   settings ========================
            webView.getSettings().setBuiltInZoomControls(true);
            // Cached copies are preferred over the network even when they have expired.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // ========================   client ========================
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // SSL 证书异常时告知用户，不继续加载
                    Context context = view.getContext();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                    builder.setPositiveButton(R.string.notification_error_ssl_btn_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(R.string.notification_error_ssl_btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });

            // The viewport allows pinch zoom up to three times, and the image is scaled to the
            // page height; with a null base URL the image source has to be an absolute address.
            webView.loadDataWithBaseURL(null, "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=3, user-scalable=yes\">"
                    + "<style type='text/css'>img{height:100%}</style> " + "<img src='" + product.getImageBig() + "'></img>",
                    "text/html", "utf-8", null);
        } else {
            getFragmentManager().popBackStack();
        }
    }
}
