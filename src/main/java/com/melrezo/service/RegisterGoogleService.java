/*
 * Posts a push-notification registration code to the Google registration URL as a JSON
 * AndroidPhoneForNotificationEntity. One Gson instance is made per service object and reused on
 * each call.
 */
package com.melrezo.service;

import android.content.Context;

import com.google.gson.Gson;
import com.melrezo.entity.AndroidPhoneForNotificationEntity;
import com.melrezo.utilility.ConnectionHelper;
import com.melrezo.utilility.ExceptionLogger;
import com.melrezo.utilility.UrlService;

public class RegisterGoogleService {
    private final Context currentContext;
    private final Gson gson;

    public RegisterGoogleService(Context context){
        currentContext = context;
        gson = new Gson();
    }

    /**
     * Blocking call that discards the server's reply, so success is never confirmed to the caller.
     */
    public void register(String registrationCode) {
        final String urlString = UrlService.retrieveRegisterGoogleUrl(currentContext);
        AndroidPhoneForNotificationEntity androidPhoneForNotificationEntity = new AndroidPhoneForNotificationEntity();
        androidPhoneForNotificationEntity.setRegistrationCode(registrationCode);
        final String jsonString = gson.toJson(androidPhoneForNotificationEntity);
        // Failures are logged through ExceptionLogger and not rethrown, so callers continue as if
        // the call succeeded.
        try {
            final ConnectionHelper connectionHelper = new ConnectionHelper(currentContext);
            connectionHelper.retrieveDataJson(urlString, jsonString);
        } catch (Exception e) {
            ExceptionLogger.logException(currentContext, e);
        }
    }

}
