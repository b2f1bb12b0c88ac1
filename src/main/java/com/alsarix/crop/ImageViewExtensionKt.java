/*
 * Decodes an image from a content Uri into a bitmap and puts it in an ImageView, as a circular
 * drawable when applyCircle is set. Any exception is logged to Crashlytics and not thrown, so a
 * bad Uri leaves the view as it was.
 */
package com.alsarix.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;

/**
 * Shows a picked or cropped local image in an ImageView, optionally clipped to a circle.
 */
public final class ImageViewExtensionKt {
    public static final String TAG = ImageViewExtensionKt.class.getSimpleName();

    private ImageViewExtensionKt() {
    }

    public static void setLocalImage(ImageView imageView, Uri uri, boolean applyCircle) {
        try {
            InputStream in = imageView.getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                in.close();
            }
            // A stream that does not hold an image decodes to null; returning here keeps the
            // current image rather than clearing it.
            if (bitmap == null) {
                return;
            }
            if (applyCircle) {
                // With setCircular the drawable's corner radius becomes half the bitmap's shorter
                // side, so a 200x100 bitmap is drawn as a circle 100 across.
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
