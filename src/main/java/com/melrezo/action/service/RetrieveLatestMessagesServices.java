/*
 * Fetches the latest chat messages in the background and pushes them into ChatActivity.
 * RetrieveMessagesService does the work on the worker thread. Back on the UI thread the spinner is
 * hidden first. The result then reaches update only when it is non-null and its status is not
 * "error". A collected or finishing activity stops both the fetch and the delivery.
 */
package com.melrezo.action.service;

import android.os.AsyncTask;

import com.melrezo.action.ChatActivity;
import com.melrezo.entity.MailPersonResponseEntity;
import com.melrezo.entity.MessagesRequestEntity;
import com.melrezo.service.RetrieveMessagesService;

import java.lang.ref.WeakReference;

public class RetrieveLatestMessagesServices extends
        AsyncTask<MessagesRequestEntity, String, MailPersonResponseEntity> {

    private final WeakReference<ChatActivity> currentActivityWeakRef;

    public RetrieveLatestMessagesServices(ChatActivity currentActivity) {

        this.currentActivityWeakRef = new WeakReference<>(currentActivity);
    }

    @Override
    protected MailPersonResponseEntity doInBackground(MessagesRequestEntity... params) {

        ChatActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return null;
        }

        MessagesRequestEntity requestEntity = params[0];

        return RetrieveMessagesService
                .retrieveLatestMessages(currentActivity, requestEntity);

    }

    @Override
    protected void onPostExecute(MailPersonResponseEntity result) {
        super.onPostExecute(result);

        ChatActivity currentActivity = currentActivityWeakRef.get();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        // The spinner is hidden before the result checks, so it also disappears on null and
        // "error" results.
        currentActivity.hideSpinner();

        if (result == null) {
            return;
        }

        String status = result.getStatus();

        if ("error".equals(status)) {
            return;
        }

        currentActivity.update(result, false);

    }

}
