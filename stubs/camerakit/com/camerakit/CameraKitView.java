/*
 * Stand-in for CameraKit (not served by any registry here): a plain replacement for the camera
 * device. It asks for the CAMERA permission in onStart and reports the answer; a capture hands
 * back the bytes of the JPEG file named by the system property "camerakit.image", or reports an
 * error when none is named.
 */
package com.camerakit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraKitView extends FrameLayout {

    private static final int PERMISSION_REQUEST_CODE = 99;

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    public interface ErrorListener {
        void onError(CameraKitView view, CameraException e);
    }

    public interface PermissionsListener {
        void onPermissionsSuccess();

        void onPermissionsFailure();
    }

    public static class CameraException extends RuntimeException {
        public CameraException(String message) {
            super(message);
        }
    }

    private final CameraPreview mPreview;
    private ErrorListener mErrorListener;
    private PermissionsListener mPermissionsListener;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new CameraPreview(context);
        addView(mPreview, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The stand-in has one picture source, so the facing changes nothing. */
    public void setFacing(int facing) {
    }

    /**
     * Does nothing in this stub, whereas CameraKit switches between the front and back cameras.
     */
    public void toggleFacing() {
    }

    public void setErrorListener(ErrorListener listener) {
        mErrorListener = listener;
    }

    public void setPermissionsListener(PermissionsListener listener) {
        mPermissionsListener = listener;
    }

    public void captureImage(final ImageCallback callback) {
        mPreview.capturePhoto(new CameraPreview.PhotoCallback() {
            @Override
            public void onCapture(final byte[] jpeg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImage(CameraKitView.this, jpeg);
                    }
                });
            }
        });
    }

    void reportError(CameraException e) {
        if (mErrorListener != null) {
            mErrorListener.onError(this, e);
        }
    }

    public void onStart() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            reportPermission(true);
        } else if (getContext() instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The lifecycle calls from here on are empty in this stub; in CameraKit, onResume and onPause
     * open and close the camera.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            reportPermission(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void reportPermission(boolean granted) {
        if (mPermissionsListener == null) {
            return;
        }
        if (granted) {
            mPermissionsListener.onPermissionsSuccess();
        } else {
            mPermissionsListener.onPermissionsFailure();
        }
    }
}
