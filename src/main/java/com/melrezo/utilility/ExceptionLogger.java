/*
 * Forwards an exception's message to ExceptionLoggerService on an AsyncTask background thread, but
 * only when the default shared preference "debugNofication" is true. The Activity and Context
 * overloads do the same thing.
 */
package com.melrezo.utilility;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.melrezo.service.ExceptionLoggerService;

public class ExceptionLogger {

    public static void logException(Activity activity, Exception e) {
        // The message is taken before the task runs, so the lambda captures only the string; a
        // null message is passed on as null.
        String errorMessage = e.getMessage();
        // A missing preference reads as false, so nothing is logged until the flag is set.
        boolean debugEnabled = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("debugNofication", false);

        if (!debugEnabled) {
            return;
        }

        AsyncTask.execute(() -> {
            ExceptionLoggerService exceptionLoggerService = new ExceptionLoggerService(activity);
            exceptionLoggerService.logError(errorMessage);
        });

    }

    public static void logException(Context context, Exception e) {
        String errorMessage = e.getMessage();
        boolean debugEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debugNofication", false);

        if (!debugEnabled) {
            return;
        }

        AsyncTask.execute(() -> {
            ExceptionLoggerService exceptionLoggerService = new ExceptionLoggerService(context);
            exceptionLoggerService.logError(errorMessage);
        });

    }

}
