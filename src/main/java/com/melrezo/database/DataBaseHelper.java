package com.melrezo.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt SQLite file copied from assets into the app's files directory. The helper's
 * default database path is not used for it.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "melrezo10.db";

    private final Context myContext;

    private SQLiteDatabase myDataBase;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    public DataBaseHelper(Context context) {
        // Version 1, with an empty onCreate and onUpgrade. The schema comes entirely from the
        // bundled file.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Copies the bundled database into the files directory if it is not
     * there yet.
     */
    public void createDataBase() throws IOException {
        // The asset is copied only when the target file cannot be opened. An existing file is
        // never overwritten, so a changed asset under the same DB_NAME is not picked up.
        if (checkDataBase() == false) {
            //By calling this method an empty database will be created into the
            // default system path of your application.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy is rethrown as an Error, so the IOException in the signature never
                // comes from this step.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {

            String myPath = myContext.getFilesDir().getPath() + "/"
                    + DB_NAME;
            // There is no CREATE flag here, so a missing file throws, is caught, and gives false.
            // A file that opens is closed again at once.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            //database does't exist yet.
        } finally {
            if (checkDB != null) {
                checkDB.close();
            }
        }
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the files
     * directory, from where it can be accessed and handled. This is done by
     * transferring byte stream.
     * */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = myContext.getAssets().open(DB_NAME);
            // Path of the database in the files directory
            String outFileName = myContext.getFilesDir().getPath() + "/"
                    + DB_NAME;
            //Open the target file as the output stream
            myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which also ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } finally {
            //Close the streams
            if (myOutput != null) {
                myOutput.flush();
                myOutput.close();
            }
            if (myInput != null) {
                myInput.close();
            }
        }

    }

    public SQLiteDatabase openDataBase() throws SQLException {
        //Open the database
        String myPath = myContext.getFilesDir().getPath() + "/" + DB_NAME;
        // CREATE_IF_NECESSARY makes a missing file come back as an empty database instead of an
        // error. Each call replaces myDataBase, so close() reaches only the most recent one.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        return myDataBase;
    }

    @Override
    public synchronized void close() {
        // Closes the connection from openDataBase as well as any the parent helper holds.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
