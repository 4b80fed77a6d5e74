/*
 * Second step: shows the music entries from a string-array resource as a multiple-choice list. On
 * next, it stores the checked entries in the session SignUpEntity and opens step 3, refusing to go
 * on while nothing is checked.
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

public class SignUpStep2Activity extends SignUpMainActivity {

         ListView listView;
         String [] musicList;
         ArrayAdapter<String> adapter;
         private SignUpEntity signUpEntity;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
             setContentView(R.layout.signupstep2screen);

                listView = findViewById(R.id.list);
                musicList = getResources().getStringArray(R.array.music_array);
                // The adapter is built from musicList itself, so a list position is also an index
                // into musicList.
                adapter = new ArrayAdapter<String>(SignUpStep2Activity.this, R.layout.custom_textview, musicList);
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setAdapter(adapter);
                signUpEntity = SessionEngine.retrieveSignUpEntity(this);
                // With no session entity the user is sent back to SignUpActivity, and this activity
                // is finished.
                if (null == signUpEntity) {
                    startActivity(new Intent(getApplication(), SignUpActivity.class));
                    finish();
                }
        }

        public void next(View view) {
            int len = listView.getCount();
            // getCheckedItemPositions holds only rows the user has touched; get returns false for
            // every other position, so the loop over all rows treats those as unchecked.
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            List<String> selectedMusicList = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                if (checked.get(i)) {
                    String item = musicList[i];
                    selectedMusicList.add(item);
                    Logger.log( "Please view ####" + item);
                }
            }
            // With no row checked, a dialog is shown and neither the entity nor the session
            // changes.
            if (selectedMusicList.size() == 0) {
                MessagesUtil.showDialog(this, "Status", "Please select at least one entry");
                return;
            }
            signUpEntity.setMusicList(selectedMusicList);
            // Stored before step 3 opens, because that step reads the entity from the session
            // again.
            SessionEngine.storeSignUpEntity(signUpEntity, this);
            startActivity(new Intent(getApplication(), SignUpStep3Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

    }
