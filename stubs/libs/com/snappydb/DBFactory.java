// Stand-in for SnappyDB's DBFactory: opens the key-value store kept in the app's files dir.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context) throws SnappydbException {
        File dir = new File(context.getFilesDir(), "snappydb");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("Cannot create " + dir);
        }
        return new DB(dir);
    }
}
