/*
 * Terms-of-service screen whose handlers act on the screen extra it was opened with. Agreeing
 * stores an accepted flag and, when opened from signup, opens sign-up. Disagreeing when opened
 * from the portal logs out.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.melrezo.utilility.TinyDB;

public class TermsOfService1Activity extends CommonActivity {

    private String currentScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service1);
        // Requires the intent to carry extras, since getExtras returns null otherwise and this
        // line throws; a missing screen key leaves currentScreen null, which matches no branch
        // below.
        currentScreen =     getIntent().getExtras().getString("screen");
    }

    public void agree(View v) {
        this.saveAccepted();
        finish();
        if ("signup".equals(currentScreen)) {
            startActivity(new Intent(getApplication(), SignUpActivity.class));
        }
    }

    public void disagree(View v) {
        finish();
        if ("portal".equals((currentScreen))) {
            this.logOutMain();
        }
    }

    private void saveAccepted() {
            // The flag is written on AsyncTask's background executor, keeping preference storage
            // off the main thread; agree does not wait for the write before finishing.
            AsyncTask.execute(() ->{
                TinyDB tinydb = new TinyDB(this);
                tinydb.putBoolean("termsOfServiceAccepted", true);
            });
    }




}
