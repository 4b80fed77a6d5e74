/*
 * Provides static helpers for app storage. One group reads, writes and deletes files either under
 * the external storage root or in the app's private files directory, and callers choose the
 * location with isExternalStorageAvailable and isExternalStorageReadOnly. Another group opens the
 * SnappyDB store on each call to read or delete keys and closes what it opened in a finally block.
 * A last pair saves and loads boolean flags in the "sharedPrefs" preferences file. Many methods
 * catch their own exceptions and return null or do nothing, so failures are often invisible to the
 * caller.
 */
package com.melrezo.utilility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtility {

    private static final String SHARED_PREFS = "sharedPrefs";

    /**
     * Clears external storage when it is mounted writable and internal storage otherwise, never
     * both in one call; any exception is swallowed.
     */
    public static void deleteAllFiles(Context context) {
        try {
            if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
                deleteAllExternalFiles();
            } else {
               deleteAllInternalFiles(context);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes only the direct children of the melrezo folder at the external storage root. A
     * subfolder that still holds files stays, because File.delete fails on a non-empty directory.
     */
    public static void deleteAllExternalFiles() {

        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            File fileDir = new File(Environment.getExternalStorageDirectory() + "/melrezo");
            if (fileDir.isDirectory()) {
                String[] children = fileDir.list();
                for (int i = 0; i < children.length; i++) {
                   new File(fileDir, children[i]).delete();
                }
            }

        }

    }

    public static void deleteAllInternalFiles(Context context) {
        File fileDir = context.getFilesDir();
        deleteAllInternalFilesPrivate(context, fileDir);
    }

    /**
     * Recurses into each subdirectory and deletes its files but keeps the directories themselves,
     * so empty folders remain.
     */
    public static void deleteAllInternalFilesPrivate(Context context, File parent) {

        for (File child : parent.listFiles()) {

            if (child.isDirectory()) {
                deleteAllInternalFilesPrivate(context, child);
            } else {
                child.delete();
            }

        }

    }

    /**
     * Returns null when external storage is mounted read-only or on any failure, such as a missing
     * file. The directory string is appended to the external storage root, for example
     * "/melrezo/gallery/files", and mkdirs creates that path before the read.
     */
    public static byte[] readExternalStoragePrivate(String filename, Context context, String directory) {

        FileInputStream inputStream = null;
        int n;
        byte[] buffer = new byte[1024];

        if (isExternalStorageReadOnly()) {
            return null;
        }

        try {

            File path = Environment.getExternalStorageDirectory();
            File dir = new File(path.getAbsolutePath() + directory);
            dir.mkdirs();
            File fileDir = new File(dir, filename);
            inputStream = new FileInputStream(fileDir);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // Copies in 1024-byte chunks and writes only the n bytes actually read, so a short
            // final chunk carries no stale buffer bytes.
            while ((n = inputStream.read(buffer, 0, 1024)) != -1) {
                out.write(buffer, 0, n);
            }

            return out.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public static byte[] readInternalStoragePrivate(String filename, Context context) {

        int n;
        byte[] buffer = new byte[1024];
        FileInputStream inputStream = null;

        try {
            // A missing file raises FileNotFoundException, which the catch turns into a null
            // result.
            inputStream = context.openFileInput(filename);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while ((n = inputStream.read(buffer, 0, 1024)) != -1) {
                out.write(buffer, 0, n);
            }

            return out.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;

    }

    /**
     * Writes with MODE_PRIVATE, replacing any existing file of that name; unlike the external
     * writer, it lets exceptions reach the caller.
     */
    public static void writeToInternalStoragePublic(String filename, byte[] data, Context context) throws Exception {

        FileOutputStream out = null;

        try {
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(data);
        } finally {

            if (out != null) {
                out.close();
            }

        }

    }

    /**
     * Creates the directory under the external storage root if needed and overwrites the file. Any
     * exception is printed and swallowed, so the caller cannot tell whether the write happened.
     */
    public static void writeToExternalStoragePublic(String filename, byte[] data, String directory) {

        try {

            File path = Environment.getExternalStorageDirectory();
            File dir = new File(path.getAbsolutePath() + directory);
            dir.mkdirs();
            File fileDir = new File(dir, filename);
            FileOutputStream stream = new FileOutputStream(fileDir);

            stream.write(data);
            stream.close();

        } catch (FileNotFoundException f) {
            f.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the exact state string, so only MEDIA_MOUNTED_READ_ONLY counts; an unmounted card
     * returns false here and is rejected by isExternalStorageAvailable instead.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }

        return false;
    }

    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }

        return false;
    }

    public static void deleteInternalStoragePrivate(String filename, Context context) {

        try {

            File file = context.getFileStreamPath(filename);

            if (file != null) {
                file.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * directory is used as given, not joined to the external storage root as in the writer, so
     * callers must pass a full path.
     */
    public static void deleteExternalStoragePublicFile(String filename, String directory) {

        try {
            File fileDir = new File(directory, filename);
            fileDir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String retrieveUsername(Context context) {

        DB snappydb = null;
        KeyIterator keyIterator = null;

        try {
            snappydb = DBFactory.open(context);
            // findKeysIterator matches keys beginning with "username"; the loop returns the first
            // matching key, or null when none match or the store fails.
            keyIterator = snappydb.findKeysIterator("username");

            while (keyIterator.hasNext()) {

                String[] next = keyIterator.next(1);

                if (next != null && next.length > 0) {
                    return next[0];
                }

            }

        } catch (Exception e) {

        } finally {

            if (keyIterator != null) {
                keyIterator.close();
            }

            // Close DB
            if (snappydb != null) {

                try {
                    snappydb.close();
                } catch (Exception e) {

                }

            }

        }

        return null;

    }


    private static void storedUsername(Context context, String username) {

        DB snappydb = null;

        try {
            snappydb = DBFactory.open(context);
            // Failures to open or write are swallowed, so the value may silently not be stored.
            snappydb.put("username", username);
        } catch (Exception e) {

        } finally {

            if (snappydb != null) {

                try {
                    snappydb.close();
                } catch (Exception e) {

                }

            }

        }

    }

    public static String[] getAllStoredImages(Context context) {

        DB snappydb = null;
        KeyIterator keyIterator = null;

        try {
            // Returns at most the first 30 keys of the whole store, not only image keys, in one
            // batch; returns null when the store is empty or cannot be opened.
            snappydb = DBFactory.open(context);
            keyIterator = snappydb.allKeysIterator();

            while (keyIterator.hasNext()) {
                return keyIterator.next(30);
            }

        } catch (Exception e) {

        } finally {

            if (keyIterator != null) {
                keyIterator.close();
            }

            // Close DB
            if (snappydb != null) {

                try {
                    snappydb.close();
                } catch (Exception e) {

                }

            }

        }

        return null;

    }

    public static void removeAllImages(Context context) {

        DB snappydb = null;
        KeyIterator keyIterator = null;

        try {
            snappydb = DBFactory.open(context);
            keyIterator = snappydb.allKeysIterator();

            // Deletes every key in the store one at a time, including entries such as "username"
            // that are not images.
            while (keyIterator.hasNext()) {

                String[] next = keyIterator.next(1);

                if (next != null && next.length > 0) {
                    snappydb.del(next[0]);
                }

            }

        } catch (Exception e) {

        } finally {

            if (keyIterator != null) {
                keyIterator.close();
            }

            // Close DB
            if (snappydb != null) {

                try {
                    snappydb.close();
                } catch (Exception e) {

                }

            }

        }

    }

    public static void saveDataBoolean(Context context, String key, boolean value) {

        // apply writes to disk asynchronously; loadDataBoolean returns false for any key that was
        // never saved.
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();

    }

    public static boolean loadDataBoolean(Context context, String key) {

        SharedPreferences mSharedPreference = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return mSharedPreference.getBoolean(key, false);

    }

}
