/*
 * Verifies the signed-in member's e-mail address. onCreate reads the user id from the stored login
 * details and at once starts VerifyEmailServices. The user's code then goes to
 * VerifyEmailCodeServices through verifyCode. The public display methods show the outcome of those
 * calls; a good code returns to SettingsActivity and closes this screen.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.melrezo.action.service.VerifyEmailCodeServices;
import com.melrezo.action.service.VerifyEmailServices;
import com.melrezo.entity.StatusEntity;
import com.melrezo.entity.VerificationCodeEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends the verification mail on open, then checks the code the user types. A verified e-mail returns to SettingsActivity, which loads the settings anew.
 */
public class VerifyEmailActivity extends SignedInActivity {

	private EditText codeEditText;
	/**
	 * Read once in onCreate and reused for both the mail request and the code check.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifyemailscreen);

		Toolbar toolbar = findViewById(R.id.top_toolbar);
		toolbar.setLogo(R.drawable.melrezo3);
		super.initToolbar();

		codeEditText = findViewById(R.id.verification_code);

		userId = SessionEngine.retrieveLoginDetails(this).getUserId();
		// Runs on every creation of this activity, so each new instance sends another verification
		// mail.
		new VerifyEmailServices(this, userId).execute();
	}

	public void verifyCode(View view) {
		// Whitespace around the code is trimmed; an empty code is still sent.
		String code = codeEditText.getText().toString().trim();
		VerificationCodeEntity entity = new VerificationCodeEntity();
		entity.setUserId(userId);
		entity.setCode(code);
		new VerifyEmailCodeServices(this, userId).execute(entity);
	}

	public void displayMessage() {
		MessagesUtil.displayMessageToast1(this, getString(R.string.msg_verification_email_sent), 1);
	}

	public void displayMessage(String message) {
		// A blank message falls back to the generic error text.
		MessagesUtil.displayMessageToast1(this, StringUtils.isBlank(message) ? getString(R.string.msg_error_encountered) : message, 3);
	}

	public void displayMessageCodeSuccess(StatusEntity statusEntity) {
		MessagesUtil.displayMessageToast1(this, getString(R.string.msg_email_verified), 1);
		// With CLEAR_TOP, activities above an existing SettingsActivity are closed and that
		// instance receives the intent.
		startActivity(new Intent(getApplication(), SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	public void displayMessageCodeError(StatusEntity statusEntity) {
		String message = statusEntity.getErrorMessage();
		// A blank error message from the server falls back to the invalid-code text.
		MessagesUtil.displayMessageToast1(this, StringUtils.isBlank(message) ? getString(R.string.msg_invalid_verification_code) : message, 3);
	}
}
