/*
 * Writes debug messages to Logcat under a fixed tag, gated by a constant switch that is set to
 * true.
 */
package com.melrezo.utilility;

import android.util.Log;

public class Logger {
    private static final boolean loggerEnabled = true;


    public static void log( String message) {
        if (loggerEnabled ) {
            Log.d("########################", message);
        }
    }
}
