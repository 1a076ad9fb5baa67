// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImage (library not
// served here): the crop is handed on to the served uCrop, whose result comes back with
// UCrop.REQUEST_CROP and UCrop.getOutput(Intent).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

public final class CropImage {

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {

        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public void start(Activity activity) {
            Uri destination = Uri.fromFile(new File(activity.getCacheDir(), "cropped.jpg"));
            UCrop.of(source, destination).start(activity);
        }
    }
}
