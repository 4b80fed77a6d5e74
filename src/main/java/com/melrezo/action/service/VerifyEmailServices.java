/*
 * Sends the stored user id to EmailVerificationService.verifyEmail in the background and shows the
 * response on VerifyEmailActivity. It uses the same progress-dialog handling and activity checks
 * as the code-submitting task, but execute takes no arguments. The returned status chooses between
 * the plain message and one carrying the server's error message.
 */
package com.melrezo.action.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.R;
import com.melrezo.action.VerifyEmailActivity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.service.EmailVerificationService;
import com.melrezo.utilility.MessagesUtil;

import java.lang.ref.WeakReference;

public class VerifyEmailServices extends
        AsyncTask<Void, String, StatusEntity> {

    private ProgressDialog progress;

    /**
     * Fixed at construction, and it is the only input the request gets.
     */
    private final String userId;

    private final WeakReference<VerifyEmailActivity> currentActivityWeakRef;

    public VerifyEmailServices(VerifyEmailActivity currentActivity, String userId) {
        this.userId = userId;
        this.currentActivityWeakRef = new WeakReference<VerifyEmailActivity>(currentActivity);
    }

    @Override
    protected StatusEntity doInBackground(Void... params) {

        StatusEntity statusEntity;
        VerifyEmailActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return null;
        }

        EmailVerificationService emailVerificationService = new EmailVerificationService(currentActivity);

        // obtain response information
        statusEntity = emailVerificationService.verifyEmail(userId);

        return statusEntity;

    }

    /**
     * Runs instead of onPostExecute when onPreExecute cancelled the task or cancel was called
     * later. It closes the dialog and clears the field only while the activity is still live.
     */
    @Override
    protected void onCancelled(StatusEntity statusEntity) {
        super.onCancelled();

        if (currentActivityWeakRef.get() == null) {
            return;
        }
        VerifyEmailActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            progress = null;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (currentActivityWeakRef.get() == null) {
            this.cancel(true);
            return;
        } else if (currentActivityWeakRef.get().isFinishing()) {
            this.cancel(true);
            return;
        }

        VerifyEmailActivity currentActivity = currentActivityWeakRef.get();

        progress = MessagesUtil.createProgressDialog(currentActivity);
        progress.setMessage(currentActivityWeakRef.get().getResources()
                .getString(R.string.msg_please_wait));
        progress.show();

    }

    @Override
    protected void onPostExecute(StatusEntity statusEntity) {
        super.onPostExecute(statusEntity);

        // Closed first, so a null result or a gone activity does not leave the dialog showing.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (statusEntity == null) {
            return;
        }

        VerifyEmailActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        String status = statusEntity.getStatus();

        // Unlike the code check, a blank status shows nothing. "success" in any case shows the
        // plain message, and any other status shows the entity's error message.
        if (StringUtils.isBlank(status)) {
            return;
        }

        if ("success".equals(status.toLowerCase())) {
            currentActivity.displayMessage();
        } else {
            currentActivity.displayMessage(statusEntity.getErrorMessage());
        }

    }

}
