package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// Stand-in for Android-Image-Cropper: CropImage.activity(uri).start(activity) opens CropImageActivity; getActivityResult reads its answer.
public class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 7002;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 97;

    static final String EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.Source";
    static final String EXTRA_URI = "com.theartofdev.edmodo.cropper.Uri";
    static final String EXTRA_ERROR = "com.theartofdev.edmodo.cropper.Error";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getParcelableExtra(EXTRA_URI),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class ActivityBuilder {

        private final Uri source;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).putExtra(EXTRA_SOURCE, source),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {

        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
