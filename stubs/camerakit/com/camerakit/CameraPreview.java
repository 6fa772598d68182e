/*
 * Stand-in for CameraKit (not served by any registry here): a plain replacement for the camera
 * device. It asks for the CAMERA permission in onStart and reports the answer; a capture hands
 * back the bytes of the JPEG file named by the system property "camerakit.image", or reports an
 * error when none is named.
 */
package com.camerakit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CameraPreview extends View {

    public interface PhotoCallback {
        void onCapture(byte[] jpeg);
    }

    public CameraPreview(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Reads the image file named by the system property; without one, the parent camera view
     * reports an error.
     */
    public void capturePhoto(PhotoCallback callback) {
        String path = System.getProperty("camerakit.image");
        byte[] jpeg;
        try {
            if (path == null) {
                throw new IOException("No camera image");
            }
            jpeg = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            ((CameraKitView) getParent()).reportError(new CameraKitView.CameraException(e.getMessage()));
            return;
        }
        callback.onCapture(jpeg);
    }
}
