/*
 * Fetches the newest chat messages for a conversation. A MessagesRequestEntity is serialized with
 * Gson, posted through ConnectionHelper and parsed into a MailPersonResponseEntity. The static
 * method uses the ChatActivity passed to it for both the URL lookup and the connection.
 */
package com.melrezo.service;

import android.app.Activity;

import com.google.gson.Gson;
import com.melrezo.action.ChatActivity;
import com.melrezo.entity.MailPersonResponseEntity;
import com.melrezo.entity.MessagesRequestEntity;
import com.melrezo.utilility.ConnectionHelper;
import com.melrezo.utilility.ExceptionLogger;
import com.melrezo.utilility.UrlService;

public class RetrieveMessagesService {
    private final Activity activity;


    public RetrieveMessagesService(Activity activity){
        this.activity = activity;
    }

    /**
     * Static and blocking. It runs the request on the calling thread and never throws. On failure
     * it returns an entity with status "error" instead.
     */
    public static MailPersonResponseEntity retrieveLatestMessages (ChatActivity chatActivity, MessagesRequestEntity  messagesRequestEntity) {
        MailPersonResponseEntity mailPersonResponseEntity;
        final String urlString = UrlService.retrieveLatestMessagesServiceURL (chatActivity);
        final Gson gson = new Gson();
        final String jsonString = gson.toJson(messagesRequestEntity);
        try {
            final ConnectionHelper connectionHelper = new ConnectionHelper(chatActivity);
            String returnString = connectionHelper.retrieveDataJson(urlString, jsonString);
            mailPersonResponseEntity = gson.fromJson(returnString, MailPersonResponseEntity.class);
        } catch (Exception e) {
            // A fresh entity with no messages and status "error" replaces the result, so callers
            // must check the status before reading message data.
            mailPersonResponseEntity = new MailPersonResponseEntity();
            mailPersonResponseEntity.setStatus("error");
            ExceptionLogger.logException(chatActivity, e);
        }
        return mailPersonResponseEntity;
    }
}
