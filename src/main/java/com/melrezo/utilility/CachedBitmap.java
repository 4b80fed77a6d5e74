/*
 * Holds a bitmap together with its insertion date and URL so that Java serialization can store it.
 * The bitmap is written as PNG bytes after the default fields and decoded back when the object is
 * read.
 */
package com.melrezo.utilility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class CachedBitmap implements Serializable {

    private static final long serialVersionUID = -6298516694275121291L;

    /**
     * Bitmap itself is not serializable, so it is marked transient and carried by writeObject and
     * readObject instead.
     */
    transient Bitmap bitmap;
    private Date inserted;
    String url;

    public CachedBitmap(){}

    public CachedBitmap(Bitmap bitmap, Date inserted, String url) {
        this.bitmap = bitmap;
        this.inserted = inserted;
        this.url = url;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {

        out.defaultWriteObject();

        if (bitmap != null) {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored; if compress fails, the code
            // falls through and writes null.
            boolean success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);

            if (success) {
                out.writeObject(byteStream.toByteArray());
                return;
            }
        }

        // readObject always expects an object after the default fields
        out.writeObject(null);

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        in.defaultReadObject();
        // Reads exactly one object after the default fields, matching writeObject. A null or empty
        // array leaves bitmap null, and so does data that BitmapFactory cannot decode.
        byte[] readBytes = (byte[])in.readObject();

        if (readBytes != null && readBytes.length > 0) {
            this.bitmap = BitmapFactory.decodeByteArray(readBytes, 0, readBytes.length);
        }

    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
