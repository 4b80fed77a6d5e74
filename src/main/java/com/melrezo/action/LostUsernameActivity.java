/*
 * Looks up a forgotten username by email: the address is validated locally, then sent through the
 * inherited invokeRetrieveUsername request. The asynchronous reply, or null on failure, goes to
 * processRetrieveUsername, which dismisses the inherited progress dialog and branches on the
 * entity's error code. A success with a non-empty username stores the whole response in
 * SessionEngine under "UsernameCheck" and moves to the login screen, while every other reply shows
 * a toast. The pending request is held in a field so onPause and onDestroy can cancel it.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melrezo.json.UsernameCheckEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LostUsernameActivity extends CommonActivity {
	 
	private Call<UsernameCheckEntity> call;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostusernamescreen);
	}

	public void lusRetrieveUsername(View view) {
		// The field is looked up on each tap; the text is not trimmed, so surrounding spaces reach
		// the validator and the request unchanged.
		EditText emailEditText = findViewById(R.id.lps_enteremail);
		String email = emailEditText.getEditableText().toString();
		
		if (StringUtils.isBlank(email)) {
			MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_pls_enter_email), 3);
		} else if (!MelreZoUtil.validEmail(email)) {
			MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_pls_enter_valid_email), 3);
		} else {
			call = invokeRetrieveUsername(email);
            call.enqueue(new Callback<UsernameCheckEntity>() {
                @Override
                public void onResponse(Call<UsernameCheckEntity> call, Response<UsernameCheckEntity> response) {
                    UsernameCheckEntity usernameCheckEntity =  response.body();
                    processRetrieveUsername(usernameCheckEntity);
                }

                @Override
                public void onFailure(Call<UsernameCheckEntity> call, Throwable t) {
                    // A failed request takes the same path as an empty body and shows the fixed
                    // "Unable to retrieve Username" toast.
                    processRetrieveUsername(null);
                }
            });
        }
	}

    private void processRetrieveUsername(UsernameCheckEntity usernameCheckEntity) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (usernameCheckEntity == null) {
            MessagesUtil.displayMessageToast1(this, "Unable to retrieve Username", 3);
            return;
        }
        String errorCode = usernameCheckEntity.getErrorCode();
        String errorMessage = usernameCheckEntity.getErrorMessage();
        // Checked first and returns early, so a timeout shows only the dialog and never the
        // error-message toast below.
        if ("45".equals(errorCode)) {
            // "45" is the server's request-timeout error code
            MessagesUtil.showMessageOkDialog(getString(R.string.msg_request_timeout), this);
            return;
        }

        // Success is signalled through the error code field here rather than through a separate
        // status field.
        if (errorCode != null && "success".equals(errorCode)) {
            if (usernameCheckEntity != null) {
                String username = usernameCheckEntity.getUsername();
                // A success reply whose username is null or empty falls through to the toast below
                // instead of navigating.
                if (username != null && !"".equals(username)) {
                    SessionEngine.storeAttribute("UsernameCheck", usernameCheckEntity);
                    // Started without extra flags; finish removes this screen so pressing back
                    // does not return to it.
                    startActivity(new Intent(getApplication(), LoginActivity.class));
                    finish();
                    return;
                }
            }
        }
        // Reached for every reply that is not a timeout and not a usable success, showing the
        // server-supplied error message.
        MessagesUtil.displayMessageToast1(this, errorMessage, 3);
    }

    @Override
    protected void onPause() {
        if (call != null) {
            // Clearing the field after cancelling keeps onDestroy from cancelling the same request
            // again.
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
}
