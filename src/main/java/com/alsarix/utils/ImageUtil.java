/*
 * Shows a URL's image in an ImageView through Universal Image Loader's shared singleton. On first
 * use the singleton is initialised with the default configuration. Every call asks for memory and
 * disk caching. Errors are logged to Crashlytics, not thrown.
 */
package com.alsarix.utils;

import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads an image from a URL into an ImageView, cached in memory and on disk.
 */
public class ImageUtil {

    public static final String TAG = "ImageUtil";

    public static void displayImage(ImageView imageView, String url, ImageLoadingListener listener) {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                // The application context is used so that the process-wide loader does not hold on
                // to the view's activity.
                imageLoader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            // The load runs asynchronously, so the listener, not this method's return, reports
            // when the image has arrived.
            imageLoader.displayImage(url, imageView, options, listener);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
