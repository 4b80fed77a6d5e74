/*
 * Fourth step: four spinners for smoking, drinking, kids and relationship duration. On next, it
 * rejects any spinner whose selected item id is 0, then stores the selected labels in the session
 * SignUpEntity and opens step 5.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.melrezo.entity.SignUpEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

public class SignUpStep4Activity extends SignUpMainActivity {

    private SignUpEntity signUpEntity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signupstep4screen);
        signUpEntity = SessionEngine.retrieveSignUpEntity(this);
        // Without a session entity, the user goes back to SignUpActivity and this screen finishes.
        if (null == signUpEntity) {
            startActivity(new Intent(getApplication(), SignUpActivity.class));
            finish();
        }
    }

    public void next(View view) {
        Spinner smoking = findViewById(R.id.suds_smokes);
        Spinner drink = findViewById(R.id.suds_drinks);
        Spinner kids = findViewById(R.id.suds_kids);
        Spinner length = findViewById(R.id.suds_relationshipduration);

        String smokingstr = smoking.getSelectedItem().toString();
        String drinkstr = drink.getSelectedItem().toString();
        String kidstr = kids.getSelectedItem().toString();
        String lengthstr = length.getSelectedItem().toString();

        boolean validated = true;
        // A selected item id of 0 counts as no answer; with an ArrayAdapter the id equals the
        // position, so that is the first entry. All four are tested before the single toast.
        if (smoking.getSelectedItemId() == 0) {
            validated = false;
        }
        if (drink.getSelectedItemId() == 0) {
            validated = false;
        }
        if (kids.getSelectedItemId() == 0) {
            validated = false;
        }
        if (length.getSelectedItemId() == 0) {
            validated = false;
        }
        if (!validated) {
            MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_all_fields_are_required), 3);
            return;
        }
        // The stored values are the display labels, not the positions or ids used in the check.
        signUpEntity.setDateOneWhoDrinks(drinkstr);
        signUpEntity.setDateOneWhoSmokes(smokingstr);
        signUpEntity.setDateOneWhoHasKids(kidstr);
        signUpEntity.setLongestRelationshipDuration(lengthstr);
        SessionEngine.storeSignUpEntity(signUpEntity, this);
        startActivity(new Intent(getApplication(), SignUpStep5Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

}
