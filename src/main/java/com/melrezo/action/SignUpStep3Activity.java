/*
 * Third step: lists the interest options from a string-array resource in a multiple-choice list.
 * On next, it gathers the checked options into the session SignUpEntity and opens step 4, staying
 * put while none are checked.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrezo.entity.SignUpEntity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;

import java.util.ArrayList;
import java.util.List;

public class SignUpStep3Activity extends SignUpMainActivity {

        ListView listView;
        String [] interestOptionList;
        ArrayAdapter<String> adapter;
        private SignUpEntity signUpEntity;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.signupstep3screen);

            listView = findViewById(R.id.list);
            interestOptionList = getResources().getStringArray(R.array.favorite_array);
            // Built from interestOptionList, so row position i and interestOptionList[i] are the
            // same option.
            adapter = new ArrayAdapter<String>(SignUpStep3Activity.this, R.layout.custom_textview, interestOptionList);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(adapter);

            signUpEntity = SessionEngine.retrieveSignUpEntity(this);
            // With no session entity the user is sent back to SignUpActivity, and this activity is
            // finished.
            if (null == signUpEntity) {
                startActivity(new Intent(getApplication(), SignUpActivity.class));
                finish();
            }
        }

        public void next(View view) {
            int len = listView.getCount();
            // Only rows the user touched appear in this array; get(i) returns false for the rest,
            // so untouched rows count as unchecked.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            List<String> selectedInterestList = new ArrayList<>();
            for (int i= 0;i< len; i++) {
                if (checked.get(i)) {
                    String item = interestOptionList[i];
                    selectedInterestList.add(item);
                    Logger.log( "Please view ####" + item);
                }
            }
            // An empty selection shows a dialog and leaves the session entity unchanged.
            if (selectedInterestList.size() == 0) {
                MessagesUtil.showDialog(this, "Status", "Please select at least one entry");
                return;
            }
            signUpEntity.setSelectedInterestList(selectedInterestList);
            // Saved to the session before step 4 starts, since step 4 loads the entity from there
            // in onCreate.
            SessionEngine.storeSignUpEntity(signUpEntity, this);
            startActivity(new Intent(getApplication(), SignUpStep4Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        }

    }
