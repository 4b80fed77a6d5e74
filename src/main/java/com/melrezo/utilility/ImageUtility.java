package com.melrezo.utilility;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ImageUtility {

    /**
     * Writes the bitmap as a PNG named "<random uuid>.png" in the cache dir. The name becomes the
     * storage key, from which the server derives the sized copies (name_100.png and so on).
     */
    public static File convertToFile(Activity activity, Bitmap bitmap) throws IOException {
        File file = new File(activity.getCacheDir(), UUID.randomUUID() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return file;
    }
}
