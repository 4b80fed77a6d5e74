/*
 * Sends a user's latitude and longitude to the location-logging URL as JSON. The call blocks on
 * the calling thread and returns nothing.
 */
package com.melrezo.service;

import android.content.Context;

import com.google.gson.Gson;
import com.melrezo.entity.LogLocationEntity;
import com.melrezo.entity.UpdateLocationParamEntity;
import com.melrezo.utilility.ConnectionHelper;
import com.melrezo.utilility.UrlService;

public class LogLocationService {
    public static void logLocation(Context context, LogLocationEntity logLocationEntity) {
        final String urlString = UrlService.retrieveLogLocationUrl(context);
        String userId = logLocationEntity.getUserId();
        String latitude = logLocationEntity.getLatitude();
        String longitude = logLocationEntity.getLongitude();

        // Only a null user id skips the upload. A null latitude or longitude is still sent, and a
        // default Gson leaves null fields out of the JSON.
        if (userId == null) {return;}

        UpdateLocationParamEntity updateLocationParamEntity = new UpdateLocationParamEntity();
        updateLocationParamEntity.setLatitude(latitude);
        updateLocationParamEntity.setLongitud(longitude);
        updateLocationParamEntity.setUserId(userId);

        Gson gson = new Gson();
        final String jsonString = gson.toJson(updateLocationParamEntity);

        // The reply and any failure are both ignored, with nothing logged.
        try {
            final ConnectionHelper connectionHelper = new ConnectionHelper(context);
            connectionHelper.retrieveDataJson(urlString, jsonString);
        } catch (Exception e) {
        }
    }
}
