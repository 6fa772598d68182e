/*
 * Extends the CameraKit view so a capture goes straight to its preview child and comes back
 * through the caller's callback, with this view as the source.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.camerakit.CameraKitView;
import com.camerakit.CameraPreview;

public class CameraView extends CameraKitView {

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void captureImage(ImageCallback callback) {
        // Only the first child is checked; if it is not a CameraPreview, or there are no children,
        // the callback is never called.
        View view = getChildAt(0);
        if (view instanceof CameraPreview) {
            ((CameraPreview) view).capturePhoto(jpeg -> callback.onImage(CameraView.this, jpeg));
        }
    }
}
