/*
 * Checks the server for a newer app version, then downloads the APK and hands it to the system
 * installer. checkNewVersion sends the request and, when a download URL comes back, publishes a
 * sticky NewVersionEvent and offers a dialog whose confirm action calls upgrade. upgrade starts
 * this service with the URL in an extra, and onStartCommand passes it to requestDownloadApk. That
 * method streams the file into the external cache, posts DownloadProgressEvents on the default
 * EventBus and opens a download dialog activity. onDownloadComplete clears the isDownloading flag,
 * stops the service and launches the install intent.
 */
package com.renteria.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.VersionInfo;
import com.renteria.android.event.DownloadProgressEvent;
import com.renteria.android.event.NewVersionEvent;
import com.renteria.android.net.API;
import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.HttpRequestClient;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.CheckNewVersionResponse;
import com.renteria.android.ui.DownloadDialogActiviy;
import com.renteria.android.ui.fragment.dialog.SimpleMessageDialog;
import com.renteria.android.utils.ContextUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.apache.http.Header;

public class UpgradeService extends Service {
    // intent data
    private static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";
    public final String TAG = getClass().getSimpleName();
    /**
     * Set by requestDownloadApk before the request starts and cleared only in onDownloadComplete,
     * so a request that arrives while a download runs is dropped.
     */
    private boolean isDownloading = false;

    /**
     * Only packs the URL into a Bundle and starts the service; the download itself begins in
     * onStartCommand.
     */
    public static void upgrade(Context context, String downloadUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DOWNLOAD_URL, downloadUrl);
        ContextUtil.startService(context, UpgradeService.class, bundle);
    }

    /**
     * Started-only service: binding is not supported, so null is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * isSilent adds this API to, or removes it from, HttpRequestClient's static
     * registerUnshowDialogAPIFilter, so the last call's choice stays in effect for later requests.
     * It also decides whether a no-new-version toast appears.
     */
    public static void checkNewVersion(final FragmentActivity activity, final boolean isSilent) {
        if (isSilent) {
            HttpRequestClient.registerUnshowDialogAPIFilter.add(API.CHECK_NEW_VERSION);
        } else {
            HttpRequestClient.registerUnshowDialogAPIFilter.remove(API.CHECK_NEW_VERSION);
        }
        Request.checkNewVersion(App.getInstance(),new BaseResponseHandler<CheckNewVersionResponse>() {

            @Override
            public void onParseSuccess(CheckNewVersionResponse result, String respString) {
                // A new version needs both a successful result and a download URL; anything else
                // counts as no update and is reported only when the check is not silent.
                if (result.isSuccess() && result.content.hasDownloadUrl()) {
                    final VersionInfo info = result.content;

                    // 发送事件，其他地方收到后可以做对应的更新UI操作
                    App.publishStickyEvent(new NewVersionEvent(info));

                    // 界面退出的时候不显示对话框
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    SimpleMessageDialog.show(activity.getSupportFragmentManager(),
                            info.title, info.desc, new Runnable() {
                                @Override
                                public void run() {
                                    // Confirming the dialog starts the download through the
                                    // service.
                                    upgrade(activity, info.download_url);
                                }
                            });
                } else if (!isSilent) {
                    // 没有新版本
                    App.showShortToast(activity.getString(R.string.info_no_new_version));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty URL starts nothing.
        if (intent != null) {
            String uri = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            if (!TextUtils.isEmpty(uri)) {
                requestDownloadApk(uri);
            }
        }
        // With START_NOT_STICKY the system does not recreate a killed service unless intents are
        // pending, so an interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    public synchronized void requestDownloadApk(String downloadUri) {
        if (isDownloading) {
            return;
        }
        // Only URLs beginning with "http" are accepted, which also covers https. Anything else
        // shows the failure toast without touching the flag.
        if (!downloadUri.startsWith("http")) {
            Log.e(App.LOG_TAG, "invalidate download uri  " + downloadUri);
            App.showShortToast(getString(R.string.info_download_fail));
            return;
        }
        // The name is the app name with spaces removed, plus the current time in milliseconds. For
        // example, "My App" at 1234 ms gives MyApp_1234.apk, so each download writes a fresh file.
        final File distFile = getDistFile(
                String.format("%s.apk",
                        getString(R.string.app_name).replaceAll(" ", "")
                                + "_" + System.currentTimeMillis())
        );
        isDownloading = true;
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(downloadUri, new FileAsyncHttpResponseHandler(distFile) {
            private int lastPercent = 0;

            @Override
            public void onStart() {
                super.onStart();
                // A Service context has no task of its own, so starting the dialog activity from
                // it requires FLAG_ACTIVITY_NEW_TASK.
                ContextUtil.startActivity(UpgradeService.this, DownloadDialogActiviy.class, Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                onDownloadComplete(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File errorResponse) {
                App.debug("download failure REASON:"
                        + ((throwable == null) ? "" : throwable.getMessage()));
                // Failure takes the same path with null, which resets the flag, stops the service
                // and shows the failure toast.
                onDownloadComplete(null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure, posting a final 100-of-100 event with its
                // last argument true.
                EventBus.getDefault().post(new DownloadProgressEvent(100, 100, true));
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Progress is reduced to whole percent, e.g. 512 of 2048 bytes gives 25. An event
                // is posted only when that value changes, not on every chunk.
                int percent = (int) (bytesWritten * 100f / totalSize);
                if (lastPercent == percent) {
                    return;
                }
                lastPercent = percent;
                EventBus.getDefault().post(new DownloadProgressEvent(totalSize, bytesWritten, false));
            }
        });
    }

    /**
     * 获取下载保存的文件
     */
    private File getDistFile(String fileName) {
        // Downloads go into an apks folder under the app's external cache directory, which is
        // created on first use.
        File dir = new File(getExternalCacheDir(), "apks");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }

    /**
     * The flag is cleared and the service stopped before branching, so both outcomes release them.
     * A null file means the download failed.
     */
    public void onDownloadComplete(File file) {
        isDownloading = false;
        stopSelf();
        if (file == null) {
            App.showShortToast(getString(R.string.info_download_fail));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.renteria.android.apkFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The APK MIME type makes the system route the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
