/*
 * Fifth step: two required free-text fields, a self description and a reason for looking. On next,
 * it stores both in the session SignUpEntity and opens step 6.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.util.StringUtils;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

public class SignUpStep5Activity extends SignUpMainActivity {

        private SignUpEntity signUpEntity;
        private EditText descriptionText;
        private EditText whyLookingText;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.signupstep5screen);

            descriptionText = findViewById(R.id.description);
            whyLookingText = findViewById(R.id.whyLooking);

            // Top gravity starts the typed text at the top of these multi-line boxes instead of
            // centring it vertically.
            descriptionText.setGravity(Gravity.TOP);
            whyLookingText.setGravity(Gravity.TOP);

            signUpEntity = SessionEngine.retrieveSignUpEntity(this);

            // Without a session entity, the user goes back to SignUpActivity; the return keeps
            // setupUI from running on a screen that is finishing.
            if (null == signUpEntity) {
                startActivity(new Intent(getApplication(), SignUpActivity.class));
                finish();
                return;
            }
            setupUI(findViewById(R.id.parent), this);
        }

        public void next(View view) {
            String description = descriptionText.getText().toString();
            String whyAreYouLooking = whyLookingText.getText().toString();

            // StringUtils.isBlank rejects null, empty and whitespace-only text, so a field of
            // spaces does not pass, and one toast covers both fields.
            if (StringUtils.isBlank(description) || StringUtils.isBlank(whyAreYouLooking)) {
                MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_all_fields_are_required), 3);
                return;

            }
            signUpEntity.setDescription(description);
            signUpEntity.setWhyAreYouLooking(whyAreYouLooking);

            // Saved before step 6 starts, since that step reads the entity from the session in
            // onCreate.
            SessionEngine.storeSignUpEntity(signUpEntity, this);
            startActivity(new Intent(getApplication(), SignUpStep6Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }
