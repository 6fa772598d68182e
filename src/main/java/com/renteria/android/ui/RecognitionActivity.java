/*
 * A camera screen that takes a photo with CameraKitView or a picked gallery image, shrinks it on a
 * background HandlerThread, and slides the result up in a RecognitionResultFragment. mData is
 * shared between the UI thread, which writes the latest source, and the compress thread, which
 * reads it. Each new request drops any still-queued compress message before it posts its own. The
 * activity's lifecycle and permission callbacks are forwarded to the camera view. onDestroy clears
 * the queue and stops the thread.
 */
package com.renteria.android.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.camerakit.CameraKitView;
import com.renteria.android.R;
import com.renteria.android.ui.fragment.RecognitionResultFragment;
import com.renteria.android.ui.fragment.dialog.SimpleMessageDialog;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.ImageLoaderUtil;

/**
 * Fullscreen mode, immersive, touchable.
 */
public class RecognitionActivity extends BaseActivity {
    /**
     * This request code is matched again in onActivityResult to recognise the gallery pick.
     */
    private static final int REQ_CODE_PICK_GALLERY = 0x23;
    private static final int MSG_COMPRESS_DATA = 0x12;
    /**
     * Passed in arg1 to say whether a capture or a pick was sent. The compress handler goes by
     * what mData holds when it reads it, as a newer pick or capture may have replaced it.
     */
    private static final int MSG_ARG1_CAPTURE = 0x100;
    private static final int MSG_ARG1_PICK = 0x101;
    /**
     * The same target width is handed to the compressor for captures and for picks.
     */
    private static final int TARGET_WIDTH = 300;
    private View mNavBar;
    /**
     * Holds either captured JPEG bytes or a picked Uri. It is set on the UI thread and read on the
     * compress thread.
     */
    private Object mData;
    private HandlerThread mCompressHandlerThread;
    private Handler mCompressHandler;
    private CameraKitView cameraKitView;
    private Dialog mPermissionDeniedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCompressHandlerThread = new HandlerThread("compress_thread");
        mCompressHandlerThread.start();
        // The handler is bound to the background looper, so doCompressBitmap runs off the UI
        // thread. Returning true marks every message as handled.
        mCompressHandler = new Handler(mCompressHandlerThread.getLooper(), msg -> {
            if (msg.what == MSG_COMPRESS_DATA) {
                doCompressBitmap(msg.arg1);
            }
            return true;
        });

        removeStatusBarMask();

        setContentView(R.layout.activity_recognition);

        mNavBar = findViewById(R.id.navBar);

        cameraKitView = findViewById(R.id.camera);
        // back camera
        cameraKitView.setFacing(0);
        // Any camera error shows its message and then ends the screen.
        cameraKitView.setErrorListener((cameraKitView, e) -> {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        });

        cameraKitView.setPermissionsListener(new CameraKitView.PermissionsListener() {
            @Override
            public void onPermissionsSuccess() {

            }

            @Override
            public void onPermissionsFailure() {
                // The dialog is created once and reused. Its positive action opens the app's
                // settings.
                if (mPermissionDeniedDialog == null) {
                    mPermissionDeniedDialog = SimpleMessageDialog.createDialog(
                            RecognitionActivity.this,
                            getString(R.string.dialog_permission_denied_title),
                            getString(R.string.dialog_permission_denied_content),
                            getString(R.string.dialog_permission_denied_btn_positive),
                            getString(R.string.dialog_permission_denied_btn_negative),
                            () -> ContextUtil.goSettings(RecognitionActivity.this)
                    );
                }

                // When failure is reported again while the dialog is up, it is not shown a second
                // time.
                if (mPermissionDeniedDialog.isShowing()) {
                    return;
                }
                mPermissionDeniedDialog.show();
            }
        });

        findViewById(R.id.titlebar_left_btn).setOnClickListener(v -> finish());
        findViewById(R.id.titlebar_right_btn).setOnClickListener(v -> {
            v.setEnabled(false);
            cameraKitView.toggleFacing();
            v.setEnabled(true);
        });
        findViewById(R.id.capture_btn).setOnClickListener(v -> {
            v.setEnabled(false);
            onCaptureImage();
            v.setEnabled(true);
        });
        findViewById(R.id.gallery_btn).setOnClickListener(v -> {
            v.setEnabled(false);
            onGalleryPick();
            v.setEnabled(true);
        });

        // The handler and camera are still set up above, so onDestroy finds them non-null when
        // this instance closes.
        if (savedInstanceState != null) {
            finish();
        }
    }

    /**
     * mData is read once into a local so the type check and the compress use the same object even
     * if the UI thread replaces it. byte[] is compressed as image data; anything else, here a Uri,
     * is passed in its string form. When mData is null nothing is shown.
     */
    private void doCompressBitmap(int from) {
        Object source = mData;
        if (source == null) {
            return;
        }
        byte[] data;
        if (source instanceof byte[]) {
            data = ImageLoaderUtil.compressImgFile((byte[]) source, TARGET_WIDTH);
        } else {
            data = ImageLoaderUtil.compressImgFile(source.toString(), TARGET_WIDTH);
        }
        // The fragment transaction is posted back to the UI thread.
        runOnUiThread(() -> showResultFragment(data));
    }

    private void showResultFragment(byte[] data) {
        Bundle args = new Bundle();
        args.putByteArray(RecognitionResultFragment.ARG_IMAGE_DATA, data);
        RecognitionResultFragment fragment = new RecognitionResultFragment();
        fragment.setArguments(args);
        // Putting the result on the back stack makes Back close the result panel before leaving
        // the activity. A result that is ready after the user left is still shown on return; a
        // recreated instance closes anyway.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                .replace(R.id.result_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void onResultFragmentRaised() {
        mNavBar.setVisibility(View.INVISIBLE);
    }

    public void onResultFragmentPop() {
        mNavBar.setVisibility(View.VISIBLE);
    }

    /**
     * This takes effect only on Lollipop and later; older versions keep the default status bar.
     */
    private void removeStatusBarMask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // lay the content out behind the status bar
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A transparent bar over a layout drawn behind it lets the camera preview show under
            // the status bar.
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void onCaptureImage() {
        cameraKitView.captureImage((cameraKitView, jpeg) -> {
            compressImageBackground(jpeg);
        });
    }

    private void compressImageBackground(byte[] data) {
        // Two requests made before the thread takes one give a single compress run, which uses the
        // later mData. mData is set before the send, so the handler sees the new source.
        mCompressHandler.removeMessages(MSG_COMPRESS_DATA);
        Message message = Message.obtain(mCompressHandler, MSG_COMPRESS_DATA);
        message.arg1 = MSG_ARG1_CAPTURE;
        mData = data;
        mCompressHandler.sendMessage(message);
    }

    /**
     * Works the same way for a gallery Uri: pending work is dropped, mData is replaced, and a new
     * message is posted.
     */
    private void compressImageBackground(Uri data) {
        mCompressHandler.removeMessages(MSG_COMPRESS_DATA);
        Message message = Message.obtain(mCompressHandler, MSG_COMPRESS_DATA);
        message.arg1 = MSG_ARG1_PICK;
        mData = data;
        mCompressHandler.sendMessage(message);
    }

    private void onGalleryPick() {
        // Asks for any image from external media; the chosen item comes back in onActivityResult
        // under REQ_CODE_PICK_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQ_CODE_PICK_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a null intent or a null Uri does nothing. Other request codes go to
        // the superclass.
        if (requestCode == REQ_CODE_PICK_GALLERY
                && resultCode == RESULT_OK && data != null) {
            Uri fileUri = data.getData();
            if (fileUri == null) {
                return;
            } else {
                compressImageBackground(fileUri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera starts and resumes after the activity does, and pauses and stops before it,
        // so the view's state follows the activity's.
        cameraKitView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraKitView.onResume();
    }

    @Override
    protected void onPause() {
        cameraKitView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        cameraKitView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending compress work is dropped. quitSafely exists from API 18, and older versions fall
        // back to quit.
        mCompressHandler.removeMessages(MSG_COMPRESS_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mCompressHandlerThread.quitSafely();
        } else {
            mCompressHandlerThread.quit();
        }

        // A showing dialog is dismissed so its window does not outlive the activity.
        if (mPermissionDeniedDialog != null && mPermissionDeniedDialog.isShowing()) {
            mPermissionDeniedDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so the camera view can react to the granted or denied
        // permissions.
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
