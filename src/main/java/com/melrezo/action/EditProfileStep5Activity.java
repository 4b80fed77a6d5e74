/*
 * Lets the user edit two free-text answers, a description and why they are looking, prefilled from
 * the profile saved in the session. On next it saves both into the session's sign-up entity and
 * opens step 6. Without a sign-up entity in the session, the screen returns to step 1.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.util.StringUtils;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.util.Map;

public class EditProfileStep5Activity extends SignUpMainActivity {
	
	private EditText descriptionText;
	private EditText whyLookingText;
	private Map<String, Object> session;
	private SignUpEntity signUpEntity;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofilestep5screen);
		descriptionText = findViewById(R.id.description);
		whyLookingText = findViewById(R.id.whyLooking);
		// TOP gravity starts the text at the top of the multi-line boxes rather than at their
		// vertical centre.
		descriptionText.setGravity(Gravity.TOP);
		whyLookingText.setGravity(Gravity.TOP);

		
		session = SessionEngine.getSession();
		signUpEntity = SessionEngine.retrieveSignUpEntity(this);
		// The redirect happens before keyboard handling and prefill are set up, so neither runs
		// when the user is sent back.
		if (signUpEntity == null) {
			Intent intent = new Intent(this, EditProfileStep1Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return ;	
		}
		
		
		//Set up dismiss of keyboard if anywhere else is touched
		setupUI(findViewById(R.id.parent), this);
		
		
		//Compose form
		composeForm();

	}
	
	private void composeForm() {
		ViewProfileMobilePageV3Entity viewProfileEntity = (ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity");
		whyLookingText.setText(viewProfileEntity.getWhyAreULooking());
		descriptionText.setText(viewProfileEntity.getDescription());

	}
	
	
	
	public void next(View v) {
		
		String description = descriptionText.getText().toString();
		String whyLooking= whyLookingText.getText().toString();
		

		// Both answers are required; a field that is empty or only whitespace stops the step with
		// a toast and leaves the entity unchanged.
		if (StringUtils.isBlank(description) || StringUtils.isBlank(whyLooking) ) {
			MessagesUtil.displayMessageToast1(this,getResources().getString(R.string.msg_all_fields_are_required),3);
			return;
		}
		signUpEntity.setDescription(description);
		signUpEntity.setWhyAreYouLooking(whyLooking);

		//Store Object into session
		SessionEngine.storeSignUpEntity(signUpEntity, this);

		startActivity(new Intent(EditProfileStep5Activity.this.getApplication(), EditProfileStep6Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	}


}
