/*
 * Collects an email address, checks it locally and sends it through the inherited
 * invokeLostPassword request to recover a password. The asynchronous Retrofit reply, or a failure
 * mapped to null, goes to process, which dismisses the inherited progress dialog and then shows a
 * toast, a dialog or returns to the login screen. The pending request is kept in a field so
 * onPause and onDestroy can cancel it.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.melrezo.entity.StatusEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LostPasswordActivity extends CommonActivity {

	private EditText emailEditText;
	/**
	 * Holds the field's live Editable, so reading it at tap time gives the text currently typed.
	 */
	private Editable emailEdit;
	
	private Call<StatusEntity> call;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostpasswordscreen);
		
		emailEditText = findViewById(R.id.lps_enteremail);
		emailEdit = emailEditText.getEditableText();
	}

	public void loginProblemsCancel(View view) {
		startActivity(new Intent(getApplication(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
	
	public void loginProblemsRetrievePassword(View view) {
		// Trimmed so padding spaces can neither pass the blank check nor reach the validator and
		// the request.
		String email = emailEdit.toString().trim();
		
		if (StringUtils.isBlank(email)) {
			MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_pls_enter_email), 3);
		} else if (!MelreZoUtil.validEmail(email)) {
			MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_pls_enter_valid_email), 3);
		} else {
			// Kept in the field so the lifecycle methods below can cancel it while it is in
			// flight.
			call = invokeLostPassword(email);
            call.enqueue(new Callback<StatusEntity>() {
                @Override
                public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                    StatusEntity statusEntity = response.body();
                    process(statusEntity);
                }

                @Override
                public void onFailure(Call<StatusEntity> call, Throwable t) {
                    // A network or parsing failure is handled like an empty body, so process shows
                    // the generic reset-failure toast.
                    process(null);
                }
            });
        }
	}

    private void process(StatusEntity statusEntity) {
        // Dismissed before any branch, so the dialog closes on every outcome, including a null
        // result.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (statusEntity == null) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_unable_to_reset_password), 3);
            return;
        }
        String status = statusEntity.getStatus();
        String errorCode = statusEntity.getErrorCode();
        // Only the exact lowercase status "success" counts; for example status "fail" with error
        // code "12" skips both branches and shows the unable-to-locate-email toast.
        if (status != null && "success".equals(status)) {
            resetEmailAddress();
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_password_reset_successful), 4);
        } else if ("45".equals(errorCode)) {
            // "45" is the server's request-timeout error code
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
        } else {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_unable_to_locate_email), 3);
        }
    }

    @Override
    protected void onPause() {
        // Clearing the field after cancelling keeps onDestroy from cancelling the same request a
        // second time.
        if (call != null) {
            call.cancel();
            call = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        super.onDestroy();
    }

    public void resetEmailAddress() {
		// CLEAR_TOP brings an existing login screen back to the top of the task, and finish
		// removes this screen from the back stack.
		emailEditText.getText().clear();
		startActivity(new Intent(getApplication(), LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}
}
