/*
 * Second profile step, a multi-choice list of the music_array entries. onCreate checks the entries
 * named in the session profile's colon-separated favourite music, or goes back to step 1 when
 * there is no profile in the session. next collects the checked names into the session
 * SignUpEntity, requires at least one of them, and starts EditProfileStep3Activity.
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

public class EditProfileStep2Activity extends SignUpMainActivity {

    ListView listView;
    private SignUpEntity signUpEntity;
    String[] musicList;
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofilestep2screen);
        listView = findViewById(R.id.list);
        musicList = getResources().getStringArray(R.array.music_array);
        // The adapter and musicList come from the same array, so a list position indexes musicList
        // directly in next.
        adapter = new ArrayAdapter<>(this, R.layout.custom_textview, musicList);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        final ViewProfileMobilePageV3Entity viewProfileEntity = (ViewProfileMobilePageV3Entity)
                SessionEngine.retrieveAttribute("viewProfileEntity");
        // No profile in the session: go back to the first step
        if (viewProfileEntity == null) {
            Intent myIntent = new Intent(this, EditProfileStep1Activity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
            return;
        }
        String musicsdescription = viewProfileEntity.getFavouriteMusic();
        Logger.log(musicsdescription);
        // Each colon-separated name checks the entry with exactly that text. For example,
        // "Jazz:Rock" checks two entries when both are in music_array; getPosition gives -1 for a
        // name that is not.
        String[] allmusics = musicsdescription.split(":");
        for (int i = 0; i < allmusics.length; i++) {
            int numberIndex = adapter.getPosition(allmusics[i]);
            listView.setItemChecked(numberIndex, true);
        }
        SessionEngine.getSession();
        // The entity that next fills and stores again.
        signUpEntity = SessionEngine.retrieveSignUpEntity(this);
    }

    public void next(View view) {
        int size = listView.getCount();
        SparseBooleanArray check = listView.getCheckedItemPositions();
        List<String> descList = new ArrayList<>();
        String desc;
        for (int i = 0; i < size; i++) {
            // SparseBooleanArray.get returns false for positions that were never checked.
            if (check.get(i)) {
                desc = musicList[i];
                descList.add(desc);
                Logger.log("Please view ####" + desc);
            }
        }
        // With no entry checked, a dialog is shown and nothing is stored.
        if (descList.size() == 0) {
            MessagesUtil.showDialog(this, "Status", "Please select at least one entry");
            return;
        }
        signUpEntity.setMusicList(descList);
        SessionEngine.storeSignUpEntity(signUpEntity, this);
        Intent myIntent = new Intent(getApplication(), EditProfileStep3Activity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }
}
