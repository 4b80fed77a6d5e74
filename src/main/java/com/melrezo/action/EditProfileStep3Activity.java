/*
 * Shows the interest options from a string-array resource as a multi-select list, pre-checks the
 * options named in the saved profile's colon-separated interest string, and on next copies the
 * checked options into the session's sign-up entity and opens step 4. The profile is read from the
 * session attribute viewProfileEntity; when it is missing, the screen sends the user back to step
 * 1 instead.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrezo.entity.SignUpEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.util.ArrayList;
import java.util.List;

public class EditProfileStep3Activity extends SignUpMainActivity {

	ListView listView;
	ArrayAdapter<String> adapter;
	String [] interestOptionList;

	private SignUpEntity signUpEntity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signupstep3screen);

		listView = findViewById(R.id.list);
		interestOptionList = getResources().getStringArray(R.array.favorite_array);
		adapter = new ArrayAdapter<String>(this,
				R.layout.custom_textview, interestOptionList);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);

		//Get View Profile data
		ViewProfileMobilePageV3Entity viewProfileEntity = (ViewProfileMobilePageV3Entity) SessionEngine.retrieveAttribute("viewProfileEntity");
		// Without saved profile data there is nothing to pre-check, so the user is sent to step 1
		// with CLEAR_TOP, and the rest of setup, including loading signUpEntity, is skipped.
		if (viewProfileEntity == null) {
			Intent intent = new Intent(this, EditProfileStep1Activity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return ;	
		}
		String interest= viewProfileEntity.getInterest();
		// Interests are stored joined by colons, e.g. "Music:Travel" splits into ["Music",
		// "Travel"], and each part is matched against the options by exact text.
		String[] interestList= interest.split(":");

		
		for (int i=0; i < interestList.length; i++ ) {
			// getPosition returns -1 for text that is not one of the options.
			int pos = adapter.getPosition(interestList[i]);
			listView.setItemChecked(pos, true);
		}


		
		SessionEngine.getSession();
		signUpEntity = SessionEngine.retrieveSignUpEntity(this);

	}

	public void next(View v) {

		int totalItemsCount= listView.getCount();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		List<String> selectedItems = new ArrayList<String>();
		
		for (int i=0; i < totalItemsCount ; i++)  {

			if (checked.get(i)) {
				// Position i maps straight to interestOptionList[i] because the adapter was built
				// from this same array in the same order.
				String item= interestOptionList[i];
				selectedItems.add(item);
				Logger.log("Please view ####"+item);

			}
		}
		
        // At least one interest must be checked; otherwise a dialog is shown and the entity is
        // left unchanged.
        if (selectedItems.size()==0) {
            MessagesUtil.showDialog(this,"Status","Please select at least one entry");
            return;
        }



		//Save to completer bean
		signUpEntity.setSelectedInterestList(selectedItems);
		
		//Store Object into session
		SessionEngine.storeSignUpEntity(signUpEntity,this);

		
		startActivity(new Intent(EditProfileStep3Activity.this.getApplication(), EditProfileStep4Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

	}


}
