/*
 * Shows a dialog when a WebView reports an SSL certificate error and cancels the page load from
 * either button. The class holds only this static method, and its private constructor keeps it
 * from being created.
 */
package com.renteria.android.widget;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.renteria.android.R;

public class WebViewSSLErrorHandler {
	
	private WebViewSSLErrorHandler() {
		
	}

	public static void onReceivedSslError(final WebView webView, final SslErrorHandler handler, SslError error) {
		// The dialog needs the WebView's context, which is normally an activity, to be shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
		builder.setMessage(R.string.notification_error_ssl_cert_invalid);
		builder.setPositiveButton(R.string.notification_error_ssl_btn_positive, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons call cancel, so the load that hit the certificate error is never
				// continued from this dialog.
				handler.cancel();
			}
		});
		builder.setNegativeButton(R.string.notification_error_ssl_btn_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		});
		builder.create().show();
	}
}
