/*
 * Last step: takes a title, sets the source device to "android" and sends the whole SignUpEntity
 * through the Retrofit call returned by invokeSaveUser2. Both the response and failure callbacks
 * end in processResult. When a user id comes back, processResult stores it, opens profile image
 * selection and finishes this screen; otherwise it shows a message. The pending call is kept in a
 * field so onStop and onDestroy can cancel it.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.util.StringUtils;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.SignUpStatusEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpStep6Activity extends SignUpMainActivity {

    private SignUpEntity signUpEntity;
    private EditText titleText;

    /**
     * Non-null from the moment saveUser enqueues a call until onStop or onDestroy cancels it.
     */
    private Call<SignUpStatusEntity> saveUserCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signupstep6screen);
        signUpEntity = SessionEngine.retrieveSignUpEntity(this);
        titleText = findViewById(R.id.entertitle);
        titleText.setGravity(Gravity.TOP);
        // The return keeps setupUI from running on a screen that is finishing.
        if (null == signUpEntity) {
            startActivity(new Intent(getApplication(), SignUpActivity.class));
            finish();
            return;
        }
        setupUI(findViewById(R.id.parent), this);
    }

    public void next(View view) {
        String title = titleText.getText().toString();

        if (StringUtils.isBlank(title)) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_all_fields_are_required), 3);
            return;

        }
        signUpEntity.setTitle(title);
        signUpEntity.setSourceDevice("android");
        saveUser(signUpEntity);
    }

    private void saveUser(SignUpEntity entity) {
        saveUserCall = invokeSaveUser2(entity);
        saveUserCall.enqueue(new Callback<SignUpStatusEntity>() {
            @Override
            public void onResponse(Call<SignUpStatusEntity> call, Response<SignUpStatusEntity> response) {
                SignUpStatusEntity status = response.body();
                processResult(status);
            }
            @Override
            public void onFailure(Call<SignUpStatusEntity> call, Throwable t) {
                SignUpStep6Activity.this.processResult(null);
            }
        });
    }
    /**
     * Tests run in a fixed order and the first match wins: a null status or error code "45" shows
     * the timeout dialog; error code "99" toasts the server message; a status of "99" or "error"
     * toasts the server message, or "Error creating User" when it is blank; and a blank user id
     * shows the unable-to-save message. Only a reply passing all of them counts as success.
     */
    protected void processResult(SignUpStatusEntity status) {
        // progress comes from the superclass; it is dismissed on every outcome, before any message
        // appears.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (status == null) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }
        String errorCode = status.getErrorCode();
        String statusMessage = status.getStatus();
        if ("45".equals(errorCode)) {
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }
        if ("99".equals(errorCode)) {
            // Unlike the status checks below, this shows the server message with no fallback text.
            MessagesUtil.displayMessageToast1(this, status.getErrorMessage(), 3);
            return;
        }
        if ("99".equals(statusMessage)) {
            String errorMessage = status.getErrorMessage();
            if (!org.apache.commons.lang3.StringUtils.isBlank(errorMessage)) {
                MessagesUtil.displayMessageToast1(this, errorMessage, 3);
            } else {
                MessagesUtil.displayMessageToast1(this, "Error creating User", 3);
            }
            return;
        }
        if ("error".equals(statusMessage)) {
            String errorMessage = status.getErrorMessage();
            if (!org.apache.commons.lang3.StringUtils.isBlank(errorMessage)) {
                MessagesUtil.displayMessageToast1(this, errorMessage, 3);
            } else {
                MessagesUtil.displayMessageToast1(this, "Error creating User", 3);
            }
            return;
        }
        String userId = status.getUserId();
        if (org.apache.commons.lang3.StringUtils.isBlank(userId)) {
            MessagesUtil.displayMessageToast1(this, getString(R.string.msg_unable_to_save_user), 3);
            return;
        }
        // Show message and proceed to upload image
        SessionEngine.getSession().remove("selectedImage");
        MessagesUtil.displayMessageToast1(this, "User created", 4);
        Intent intent = new Intent(this, SelectProfileImageActivity.class);
        startActivityForResult(intent, 12);
        // The new user id goes into the session entity, so it outlives this activity, which
        // finishes below.
        signUpEntity.setUserId(userId);
        SessionEngine.storeSignUpEntity(signUpEntity, this);
        // Broadcast a message indicating the user profile creation is completed
        sendBroadcast(new Intent("com.melrezo.action.SignUpComplete"));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels a save still in flight and drops the reference, so
        // onDestroy's same check finds null and does nothing more.
        if (null != saveUserCall) {
            saveUserCall.cancel();
            saveUserCall = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != saveUserCall) {
            saveUserCall.cancel();
            saveUserCall = null;
        }
    }
}
