package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

// Stand-in for uCrop: UCrop.of(source, destination).withAspectRatio(x, y).start(activity) opens UCropActivity.
public class UCrop {

    public static final int REQUEST_CROP = 7001;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_SOURCE = "com.yalantis.ucrop.Source";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.Output";
    static final String EXTRA_RATIO = "com.yalantis.ucrop.Ratio";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_RATIO, x / y);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
