/*
 * Configures the shared Universal Image Loader singleton with memory and disk caching, and pauses
 * image loading while a list flings. It also re-encodes photos at a given width. The uri overload
 * reads a content uri fully into memory and hands the bytes to the byte-array overload, which
 * decodes, scales with the aspect ratio kept and compresses the result again as JPEG.
 */
package com.renteria.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.renteria.android.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Universal Image Loader set-up, and the JPEG scaling of photos for the recognition upload.
 */
public class ImageLoaderUtil {

    /**
     * The ImageLoader singleton must be initialised with this configuration before any image is
     * displayed through it.
     */
    public static void initConfig(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), "images")))
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void registerListViewImageLoadingBehavior(AbsListView listView) {
        // The arguments false and true keep loading during a slow scroll and pause it only while
        // the list flings.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    /**
     * Scales the JPEG to targetWidth and gives it back as JPEG.
     */
    public static byte[] compressImgFile(byte[] jpeg, int targetWidth) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The height follows the aspect ratio using integer division, with 1 as the floor. For
        // example, 4000x3000 scaled to width 800 gives 3000*800/4000 = 600.
        int height = Math.max(1, bitmap.getHeight() * targetWidth / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 is used for the JPEG output, whatever the quality of the input.
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Reads the image at the content uri and scales it like {@link #compressImgFile(byte[], int)}.
     */
    public static byte[] compressImgFile(String uri, int targetWidth) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = App.getInstance().getContentResolver().openInputStream(Uri.parse(uri))) {
            byte[] buffer = new byte[8192];
            // The stream is copied in 8 KB chunks into memory before decoding.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so callers have no IOException to catch.
            throw new IllegalStateException(e);
        }
        return compressImgFile(out.toByteArray(), targetWidth);
    }
}
