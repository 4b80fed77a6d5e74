/*
 * Saves a Bitmap wrapped in a CachedBitmap stamped with the current time, and reads it back. Both
 * directions serialize through MelreZoUtil and use a file name made of a fixed prefix plus the
 * caller's key. Each picks external storage when it is mounted and writable, and internal storage
 * otherwise.
 */
package com.melrezo.utilility;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Date;

public class ImageRepository {
	private static final String REPO_NAME_NORMAL = "images_normal";
    private static final String path = "/melrezo/images/files";

    public static CachedBitmap retrieveBitmapImage(Object key, Context packageContext) throws Exception {
	    // The key's string form is appended as is, so key 42 maps to images_normal42.
	    String filename = REPO_NAME_NORMAL + key;
		if (FileUtility.isExternalStorageAvailable() && !FileUtility.isExternalStorageReadOnly()) {
			return  (CachedBitmap) MelreZoUtil.deserialize(FileUtility.readExternalStoragePrivate(filename, packageContext, path));
		} else {
			return (CachedBitmap) MelreZoUtil.deserialize(FileUtility.readInternalStoragePrivate(filename, packageContext));
		}
	}
	public static Bitmap retrievePicassoImage(Context packageContext, Object key) {
        // Any failure, such as a missing file or an object of another type, comes back as null
        // instead of an exception.
        try {
            CachedBitmap cachedImage = retrieveBitmapImage(key, packageContext);
            return cachedImage.getBitmap();
        } catch (Exception e) {
            return null;
        }
        }

    public static void savePicassoImage(Bitmap image,  Context packageContext, Object key) throws Exception {
        CachedBitmap cachedBitmap = new CachedBitmap(image, new Date(), "");
        byte[]  byteArrayImage =  MelreZoUtil.serialize(cachedBitmap);
        if (FileUtility.isExternalStorageAvailable() && !FileUtility.isExternalStorageReadOnly()) {
            FileUtility.writeToExternalStoragePublic(REPO_NAME_NORMAL + key, byteArrayImage, path);
        } else {
            FileUtility.writeToInternalStoragePublic( REPO_NAME_NORMAL + key, byteArrayImage, packageContext);
        }
    }
}
