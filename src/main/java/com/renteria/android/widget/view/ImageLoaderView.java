/*
 * An ImageView that loads a URL into itself through Universal Image Loader, using the shared
 * singleton by default or a loader the caller passes.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageLoaderView extends ImageView {

    ImageLoader mImageLoader = ImageLoader.getInstance();

    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Using default ImageLoader {@see mImageLoader} to load image.
     */
    public void displayImage(String url) {
        displayImage(mImageLoader, url);
    }

    public void displayImage(ImageLoader loader, String url) {
        // A new wrapper is made for each call; the true flag asks the loader to use the view's
        // actual size.
        ImageViewAware aware = new ImageViewAware(this, true);
        loader.displayImage(url, aware);
    }
}
