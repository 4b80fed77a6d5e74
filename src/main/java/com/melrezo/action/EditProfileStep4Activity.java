/*
 * Edits four preferences (drinking, smoking, kids and longest relationship) through spinners, each
 * filled from its own string-array resource and preselected from the profile saved in the session.
 * next() insists that every spinner has moved off its first entry, then copies the chosen texts
 * into the session's sign-up entity, stores it and opens step 5. onCreate returns to step 1 when
 * no sign-up entity is in the session, and populateForm is skipped in that case.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.amazonaws.util.StringUtils;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

public class EditProfileStep4Activity extends SignUpMainActivity {
	
	private Spinner drinksSpinner;
	private Spinner  smokesSpinner;
	private Spinner kidsSpinner;
	private Spinner longestRelationshipDurationSpinner;
	
	private SignUpEntity signUpEntity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editprofilestep4screen);
		SessionEngine.getSession();
		signUpEntity = SessionEngine.retrieveSignUpEntity(this);
		
		// The sign-up entity collects the answers of the earlier steps; without it there is
		// nothing to add to, so the user restarts at step 1.
		if (signUpEntity == null) {
			Intent intent = new Intent(this, EditProfileStep1Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return ;	
		}
		
		//Populate form
		populateForm();

	}

	
	private void populateForm() {
		drinksSpinner = findViewById(R.id.suds_drinks);
		smokesSpinner = findViewById(R.id.suds_smokes);
		kidsSpinner = findViewById(R.id.suds_kids);
		longestRelationshipDurationSpinner = findViewById(R.id.suds_relationshipduration);

		// Each of the four blocks below builds an adapter from its own string-array resource and
		// selects the text stored for that field in this saved profile.
		ViewProfileMobilePageV3Entity viewProfileEntity= (ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity");
		
		String dateOneWhoDrinks = viewProfileEntity.getDateSomeoneWhoDrinks();
	    Logger.log("Date one who drinks ::"+dateOneWhoDrinks);	
		ArrayAdapter<CharSequence> adapterDrinks = ArrayAdapter.createFromResource(this,
				R.array.date_one_who_drinks_array, android.R.layout.simple_spinner_item);
		adapterDrinks.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		drinksSpinner.setAdapter(adapterDrinks);
		// A blank stored value leaves the spinner on its first entry, which next() treats as not
		// chosen.
		if ( !StringUtils.isBlank(dateOneWhoDrinks)) {
			
			// getPosition matches by exact text, so a stored lowercase "maybe" is rewritten to
			// "Maybe" to find the option. The smokes and kids blocks below do the same rewrite;
			// the relationship duration block does not.
			if ("maybe".equals(dateOneWhoDrinks)) {
				dateOneWhoDrinks="Maybe";
			}
			
			int pos = adapterDrinks.getPosition(dateOneWhoDrinks);
			drinksSpinner.setSelection(pos);	
		}
		
		
		
		String dateSomeoneWhoSmokes = viewProfileEntity.getDateSomeoneWhoSmokes();
		
		ArrayAdapter<CharSequence> adapterSmokes = ArrayAdapter.createFromResource(this,
				R.array.date_one_who_smokes_array, android.R.layout.simple_spinner_item);
		adapterSmokes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		smokesSpinner.setAdapter(adapterSmokes);
		if ( !StringUtils.isBlank(dateSomeoneWhoSmokes)) {
			if ("maybe".equals(dateSomeoneWhoSmokes)) {
				dateSomeoneWhoSmokes="Maybe";
			}
			
			int pos = adapterSmokes.getPosition(dateSomeoneWhoSmokes);
			smokesSpinner.setSelection(pos);	
		}
		
		
		
		
		String dateOneWhoKids = viewProfileEntity.getDateSomeoneWithKids();
	    Logger.log("Date one who kids ::"+dateOneWhoKids);	
		ArrayAdapter<CharSequence> adapterKids = ArrayAdapter.createFromResource(this,
						R.array.date_one_who_haskids__array, android.R.layout.simple_spinner_item);
		adapterKids.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kidsSpinner.setAdapter(adapterKids);
		if ( !StringUtils.isBlank(dateOneWhoKids)) {
			if ("maybe".equals(dateOneWhoKids)) {
				dateOneWhoKids="Maybe";
			}
			int pos = adapterKids.getPosition(dateOneWhoKids);
			kidsSpinner.setSelection(pos);	
		}
		
		
		String longestRelationshipDuration = viewProfileEntity.getLongestRelationshipDuration();
		Logger.log("Date one who kids ::"+longestRelationshipDuration);	
		ArrayAdapter<CharSequence> adapterRelationshipLength = ArrayAdapter.createFromResource(this,
						R.array.longest_relationship_duration_array, android.R.layout.simple_spinner_item);
		adapterRelationshipLength.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		longestRelationshipDurationSpinner.setAdapter(adapterRelationshipLength);
		// There is no case rewrite here, so the stored duration must equal an array entry exactly
		// to be selected.
		if ( !StringUtils.isBlank(longestRelationshipDuration)) {

			int pos = adapterRelationshipLength.getPosition(longestRelationshipDuration);
			longestRelationshipDurationSpinner.setSelection(pos);	
		}

		

	}
	
	public void next(View v) {
		// The display text of each selection is read here, and that text is what gets saved, not
		// its position.
		String selectedSmokeOneItem = smokesSpinner.getSelectedItem().toString();
		String dateOneWhoDrinks = drinksSpinner.getSelectedItem().toString();
		String kidsSpinnerStr= kidsSpinner.getSelectedItem().toString();
		String longestRelationshipDurationStr= longestRelationshipDurationSpinner.getSelectedItem().toString();
		
		// Every spinner must have something other than its first (prompt) entry selected
        boolean flag=true;
		
		// For an ArrayAdapter the item id equals the position, so id 0 means the first entry is
		// still selected, as on an untouched spinner. All four checks run, so a single message
		// covers every missing field.
		if (smokesSpinner.getSelectedItemId()==0)  {
            flag=false;
		} 
		
		if (drinksSpinner.getSelectedItemId()==0) {
			flag=false;
		}
		
		if (kidsSpinner.getSelectedItemId()==0) {
			flag=false;
		}
		
		if (longestRelationshipDurationSpinner.getSelectedItemId() ==0) {
			flag = false;
		} 

		
		if (!flag) {
			MessagesUtil.displayMessageToast1(this,getResources().getString(R.string.msg_all_fields_are_required),3);
			return;
		}
		
		
		
		
		
		// Only reached when all four spinners hold a chosen entry; the entity is then written back
		// to the session before step 5 opens.
		signUpEntity.setDateOneWhoDrinks(dateOneWhoDrinks);
		signUpEntity.setDateOneWhoSmokes(selectedSmokeOneItem);
		signUpEntity.setDateOneWhoHasKids(kidsSpinnerStr);
		signUpEntity.setLongestRelationshipDuration(longestRelationshipDurationStr);

		//Store Object into session
		SessionEngine.storeSignUpEntity(signUpEntity,this);


		startActivity(new Intent(EditProfileStep4Activity.this.getApplication(), EditProfileStep5Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	}

}
