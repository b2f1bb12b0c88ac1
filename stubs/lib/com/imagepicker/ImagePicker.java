// Stand-in for the ImagePicker library (github-hosted, no registry serves it), which cannot be had here.
// Builder calls as the app makes them; start() opens ImagePickerActivity, which runs the system
// gallery picker or camera and returns the picked image's uri to the caller's request code.
package com.imagepicker;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class ImagePicker {
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_CAMERA_ONLY = "extra.camera_only";
    static final String EXTRA_MAX_SIZE_KB = "extra.image_max_size";
    static final String EXTRA_MAX_WIDTH = "extra.max_width";
    static final String EXTRA_MAX_HEIGHT = "extra.max_height";
    static final String EXTRA_SAVE_DIRECTORY = "extra.save_directory";
    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_FILE_PATH = "extra.file_path";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }

    public static class Builder {
        public Activity activity;
        public boolean cameraOnly, crop;
        public int maxSizeKb, maxWidth, maxHeight;
        public File saveDir;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Here crop() only sets a flag that start() never puts into the intent, so no crop step
         * follows, whereas the library's crop() has the user crop the picked image before it is
         * returned.
         */
        public Builder crop() {
            this.crop = true;
            return this;
        }

        public Builder cameraOnly() {
            this.cameraOnly = true;
            return this;
        }

        public Builder compress(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        public Builder saveDir(File saveDir) {
            this.saveDir = saveDir;
            return this;
        }

        /**
         * Without cameraOnly the picker goes straight to the system gallery, whereas the library
         * first lets the user choose between the camera and the gallery.
         */
        public void start(int requestCode) {
            Intent intent = new Intent(activity, ImagePickerActivity.class);
            intent.putExtra(EXTRA_CAMERA_ONLY, cameraOnly);
            intent.putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb);
            intent.putExtra(EXTRA_MAX_WIDTH, maxWidth);
            intent.putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            File dir = saveDir != null ? saveDir : activity.getCacheDir();
            intent.putExtra(EXTRA_SAVE_DIRECTORY, dir.getAbsolutePath());
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
