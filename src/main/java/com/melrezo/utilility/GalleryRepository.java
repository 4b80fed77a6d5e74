/*
 * Stores ImageEntity objects as serialized files named "images" plus the image id, and reads
 * cached images back as CachedBitmap. Saving and reading both use external storage under
 * /melrezo/gallery/files when it is mounted writable, and the app's private files otherwise. A
 * file is therefore found only while the same storage state holds. External reads go through
 * readCachedBitmap, which deserializes against a class allowlist, while internal reads use
 * MelreZoUtil.deserialize.
 */
package com.melrezo.utilility;

import android.content.Context;
import android.graphics.Bitmap;

import com.melrezo.entity.ImageEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;

public class GalleryRepository {

    private static final String REPO_NAME = "images";
    private static final String path = "/melrezo/gallery/files";

    /**
     * Same as saveImage, except that any exception is printed and dropped.
     */
    private static void saveMainImage(ImageEntity imageEntity, Context context) {

        try {
            saveImage(imageEntity, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void saveImage(ImageEntity imageEntity, Context context) throws Exception {

        byte[] serialized = MelreZoUtil.serialize(imageEntity);

        if (FileUtility.isExternalStorageAvailable() && !FileUtility.isExternalStorageReadOnly()) {
            FileUtility.writeToExternalStoragePublic(REPO_NAME + imageEntity.getImageId(), serialized, path);
        } else {
            FileUtility.writeToInternalStoragePublic(REPO_NAME + imageEntity.getImageId(), serialized, context);
        }

    }

    public static CachedBitmap retrieveBitmapImage(String imageId, Context context) throws Exception {

        // For id "42" the file name is "images42", the same name saveImage writes.
        String filename = REPO_NAME + imageId;
        CachedBitmap cachedBitmap = null;

        if (FileUtility.isExternalStorageAvailable() && !FileUtility.isExternalStorageReadOnly()) {
            cachedBitmap = (CachedBitmap) readCachedBitmap(FileUtility.readExternalStoragePrivate(filename, context, path));
        } else {
            cachedBitmap = (CachedBitmap) MelreZoUtil.deserialize(FileUtility.readInternalStoragePrivate(filename, context));
        }

        return cachedBitmap;
    }

    private static Object readCachedBitmap(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Only CachedBitmap, Date and byte[] may be resolved; any other class name in the
                // stream throws InvalidClassException before an instance of it is created.
                String name = desc.getName();
                if (!name.equals(CachedBitmap.class.getName())
                        && !name.equals(Date.class.getName())
                        && !name.equals(byte[].class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in cached image");
                }
                return super.resolveClass(desc);
            }
        }) {
            return in.readObject();
        }
    }

    /**
     * Returns null on any exception; for example, a missing file makes the read return null bytes,
     * which then fail to deserialize. A cached entry whose bitmap did not decode also yields null.
     */
    public static Bitmap retrieveS3PicassoImage(Context context, String imageId) {

        try {

            CachedBitmap cachedBitmap = retrieveBitmapImage(imageId, context);
            return cachedBitmap.getBitmap();

        } catch (Exception e) {
            return null;
        }

    }

}
