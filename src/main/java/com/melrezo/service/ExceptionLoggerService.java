/*
 * Sends an error message to the exception-logging URL as a JSON ExceptionEntity. The message is
 * placed in the error-code field. One Gson instance is made per service object and reused.
 */
package com.melrezo.service;

import android.content.Context;

import com.google.gson.Gson;
import com.melrezo.entity.ExceptionEntity;
import com.melrezo.utilility.ConnectionHelper;
import com.melrezo.utilility.UrlService;

public class ExceptionLoggerService {
    private final Context currentContext;
    private final Gson gson;

    public ExceptionLoggerService(Context context){
        currentContext = context;
        gson = new Gson();
    }

    /**
     * Posts the message and ignores the reply. logError returns nothing, so callers cannot tell
     * whether the report arrived.
     */
    public void logError(String errorMessage) {
        final String urlString = UrlService.retrieveLogExceptionUrl(currentContext);
        ExceptionEntity exceptionEntity = new ExceptionEntity();
        exceptionEntity.setErrorCode(errorMessage);
        final String jsonString = gson.toJson(exceptionEntity);

        // Any failure, including ConnectionHelper construction, is swallowed without logging or
        // retry.
        try {
            final ConnectionHelper connectionHelper = new ConnectionHelper(currentContext);
            connectionHelper.retrieveDataJson(urlString, jsonString);
        } catch (Exception e) {
        }
    }

}
