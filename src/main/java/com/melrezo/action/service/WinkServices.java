/*
 * Loads winks for WinkScreenActivity with Retrofit, either as a fresh result or as a further page.
 * invoke and invokePagination build the same request from a PaginationEntity and differ only in
 * where the response goes: process sends it to updateResult, and processPagination sends it to
 * update. Both paths show a progress dialog before the call and close it when the response
 * arrives. The last Call is kept so cancel can stop it.
 */
package com.melrezo.action.service;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melrezo.action.R;
import com.melrezo.action.WinkScreenActivity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.RetrieveWinkEntity;
import com.melrezo.entity.ViewWinksParamEntity;
import com.melrezo.service.RetrofitInstance;
import com.melrezo.utilility.MessagesUtil;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WinkServices {
    /**
     * Replaced on each request; onPreExecute first closes any dialog still showing, so only the
     * latest one stays on screen.
     */
    private ProgressDialog progress;
    private final WeakReference<WinkScreenActivity> currentActivityWeakRef;
    /**
     * Holds only the most recent call, so an earlier request on the same instance can no longer be
     * cancelled through this field.
     */
    private Call<RetrieveWinkEntity> call;

    public WinkServices(WinkScreenActivity currentActivity) {
        this.currentActivityWeakRef = new WeakReference<>(currentActivity);
    }

    public void invoke(PaginationEntity paginationEntity) {
        // onPreExecute makes its own activity check, so when the activity is gone neither a dialog
        // nor a request is made.
        onPreExecute();
        WinkScreenActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        ViewWinksParamEntity entity = new ViewWinksParamEntity();

        // A null pagination becomes page 1 with whatever sort values a new PaginationEntity
        // carries. The page number is sent as a string, so 1 becomes "1".
        if (paginationEntity == null) {
            paginationEntity = new PaginationEntity();
            paginationEntity.setCurrentPage(1);
        }

        entity.setCurrentPage(String.valueOf(paginationEntity.getCurrentPage()));
        entity.setSortColumn(paginationEntity.getSortColumn());
        entity.setSortMode(paginationEntity.getSortMode());

        call = RetrofitInstance.getService(currentActivity).retrieveWinks(entity);

        call.enqueue(new Callback<RetrieveWinkEntity>() {
            @Override
            public void onResponse(Call<RetrieveWinkEntity> call, Response<RetrieveWinkEntity> response) {
                RetrieveWinkEntity retrieveWinkEntity = response.body();
                // A null body, as from a non-2xx answer, takes the same path as a network failure.
                process(retrieveWinkEntity);
            }

            @Override
            public void onFailure(Call<RetrieveWinkEntity> call, Throwable t) {
                process(null);
            }
        });
    }

    public void invokePagination(PaginationEntity paginationEntity) {

        onPreExecute();
        WinkScreenActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        ViewWinksParamEntity entity = new ViewWinksParamEntity();

        if (paginationEntity == null) {
            paginationEntity = new PaginationEntity();
            paginationEntity.setCurrentPage(1);
        }

        entity.setCurrentPage(String.valueOf(paginationEntity.getCurrentPage()));
        entity.setSortColumn(paginationEntity.getSortColumn());
        entity.setSortMode(paginationEntity.getSortMode());

        call = RetrofitInstance.getService(currentActivity).retrieveWinks(entity);

        call.enqueue(new Callback<RetrieveWinkEntity>() {
            @Override
            public void onResponse(Call<RetrieveWinkEntity> call, Response<RetrieveWinkEntity> response) {
                RetrieveWinkEntity retrieveWinkEntity = response.body();
                processPagination(retrieveWinkEntity);
            }

            @Override
            public void onFailure(Call<RetrieveWinkEntity> call, Throwable t) {
                processPagination(null);
            }
        });
    }

    /**
     * Checks run in order: the activity is live, the dialog is closed, the body is not null, the
     * error code is not "45" (which has its own message), and the code is "success" or "0". Only a
     * result that passes every check reaches update. Each failing step shows an OK dialog and
     * calls displayError.
     */
    private void processPagination(RetrieveWinkEntity retrieveWinkEntity) {
        WinkScreenActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (retrieveWinkEntity == null) {
            MessagesUtil.showMessageOkDialog(currentActivity.getString(R.string.msg_error_loading_wink),
                    currentActivity);
            currentActivity.displayError();
            return;
        }

        String errorCode = retrieveWinkEntity.getErrorCode();
        if ("45".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(currentActivity.getString(R.string.msg_request_timeout),
                    currentActivity);
            currentActivity.displayError();
            return;
        }

        // A null error code fails this check and is shown as a loading error.
        if (!"success".equals(errorCode) && !"0".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(currentActivity.getString(R.string.msg_error_loading_wink),
                    currentActivity);
            currentActivity.displayError();
            return;
        }

        currentActivity.update(retrieveWinkEntity);
    }

    /**
     * Applies the same checks as processPagination, but a result that passes goes to updateResult
     * instead of update.
     */
    private void process(RetrieveWinkEntity retrieveWinkEntity) {

        WinkScreenActivity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        if (retrieveWinkEntity == null) {
            MessagesUtil.showMessageOkDialog(currentActivity.getString(R.string.msg_error_loading_wink),
                    currentActivity);
            currentActivity.displayError();
            return;
        }

        String errorCode = retrieveWinkEntity.getErrorCode();
        if ("45".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(currentActivity.getString(R.string.msg_request_timeout),
                    currentActivity);
            currentActivity.displayError();
            return;
        }

        if (!"success".equals(errorCode) && !"0".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(currentActivity.getString(R.string.msg_error_loading_wink),
                    currentActivity);
            currentActivity.displayError();
            return;
        }

        currentActivity.updateResult(retrieveWinkEntity);
    }

    protected void onPreExecute() {

        Activity currentActivity = currentActivityWeakRef.get();

        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        // The dialog of a request still running is closed before its field is replaced.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

        progress = MessagesUtil.createProgressDialog(currentActivity);
        progress.setMessage(currentActivity.getResources()
                .getString(R.string.msg_loading_winks));
        progress.show();

    }

    /**
     * Closes the dialog and cancels the stored call unless it is already cancelled. A cancelled
     * Retrofit call reports to onFailure, which runs the null path and shows the loading error if
     * the activity is still live.
     */
    public void cancel(boolean mayInterruptIfRunning) {

        if (this.progress != null && this.progress.isShowing()) {
            this.progress.dismiss();
        }

        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

}
