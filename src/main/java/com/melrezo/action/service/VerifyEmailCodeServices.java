/*
 * Submits an email verification code in the background and reports the outcome on
 * VerifyEmailActivity. onPreExecute shows a progress dialog, or cancels the task if the activity
 * is gone or finishing. doInBackground sends the code through EmailVerificationService.
 * onPostExecute or onCancelled then closes the dialog, and onPostExecute picks the success or
 * error display from the returned status. All of these callbacks except doInBackground run on the
 * UI thread and share the progress field.
 */
package com.melrezo.action.service;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.R;
import com.melrezo.action.VerifyEmailActivity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.VerificationCodeEntity;
import com.melrezo.service.EmailVerificationService;
import com.melrezo.utilility.MessagesUtil;

import java.lang.ref.WeakReference;

public class VerifyEmailCodeServices extends
        AsyncTask<VerificationCodeEntity, String, StatusEntity> {

    /**
     * Set only in onPreExecute, and it stays null when the task was cancelled there; the dismiss
     * checks allow for that.
     */
    private ProgressDialog progress;

    private final String userId;

    private final WeakReference<VerifyEmailActivity> currentActivityWeakRef;

    public VerifyEmailCodeServices(VerifyEmailActivity currentActivity, String userId) {
        this.userId = userId;
        this.currentActivityWeakRef = new WeakReference<VerifyEmailActivity>(currentActivity);
    }

    @Override
    protected StatusEntity doInBackground(VerificationCodeEntity... params) {

        StatusEntity statusEntity;
        VerifyEmailActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return null;
        }
        // Only the first code entity is sent.
        VerificationCodeEntity requestEntity = params[0];

        EmailVerificationService emailVerificationService = new EmailVerificationService(currentActivity);
        statusEntity = emailVerificationService.verifyCode(requestEntity);

        return statusEntity;

    }

    @Override
    protected void onPostExecute(StatusEntity statusEntity) {
        super.onPostExecute(statusEntity);

        // The dialog is closed before the activity checks, so it does not stay on screen when the
        // activity is gone.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        VerifyEmailActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        if (statusEntity == null) {
            return;
        }

        String status = statusEntity.getStatus();

        // A blank status counts as success, as does "success" in any letter case; for example
        // "SUCCESS" succeeds, while "failed" goes to the error display.
        if (StringUtils.isBlank(status) || "success".equals(status.toLowerCase())) {
            currentActivity.displayMessageCodeSuccess(statusEntity);
        } else {
            currentActivity.displayMessageCodeError(statusEntity);
        }

    }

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

        // Cancelling here ends the task through onCancelled, and no dialog is created.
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

}
