/*
 * Uploads the device's push token for the logged-in user. It stores the token in private shared
 * preferences and sends it with the user id as JSON through ConnectionHelper. When the server
 * replies "success", it marks the upload in a SnappyDB store. Exceptions are logged and do not
 * reach the caller.
 */
package com.melrezo.service;

import android.content.Context;

import com.google.gson.Gson;
import com.melrezo.entity.LoginEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.TokenEntity;
import com.melrezo.utilility.ConnectionHelper;
import com.melrezo.utilility.ExceptionLogger;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.UrlService;
import com.snappydb.DBFactory;

public class FCMService {
    /**
     * Static and blocking. It makes a network call on the calling thread and returns nothing.
     */
    public static void logFcmToken (String fcmToken, Context currentContext) {
        final String urlString = UrlService.retrieveLogFCMUrl(currentContext);
        final Gson gson = new Gson();

        TokenEntity tokenEntity = new TokenEntity();
        final LoginEntity loginEntity = SessionEngine.retrieveLoginDetails(currentContext);
        // With no stored login, the method returns before the preference write, so the token is
        // neither saved nor sent.
        if (loginEntity == null) {return;}
        tokenEntity.setUserId(loginEntity.getUserId());

        tokenEntity.setToken(fcmToken);
        // The token is saved before the network call, so it stays in "registrationKey" even if the
        // upload fails.
        currentContext.getSharedPreferences("c2dmPref", Context.MODE_PRIVATE).edit().putString("registrationKey", fcmToken).apply();
        final String jsonString = gson.toJson(tokenEntity);
        String returnString;

        StatusEntity statusEntity = new StatusEntity();
        try {
            final ConnectionHelper connectionHelper = new ConnectionHelper(currentContext);
            returnString = connectionHelper.retrieveDataJson(urlString, jsonString);
            final StatusEntity reply = parseFile(returnString, gson);
            // Only an exact, case-sensitive "success" sets FCM_LOGGED. A reply with a null status
            // throws here and is handled by the catch below.
            if (reply.getStatus().equals("success")) {
                // Stores the string "true", not a boolean, so readers must compare against that
                // string.
                DBFactory.open(currentContext).put("FCM_LOGGED", "true");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(currentContext, e);
            statusEntity.setStatus("error");
        }
    }

    private static StatusEntity parseFile(String returnString, Gson gson) {
        return gson.fromJson(returnString, StatusEntity.class);
    }
}
