/*
 * Final sign-up screen with two buttons: one goes to login, the other to choosing a profile image.
 * Both set CLEAR_TOP so an existing instance of the target screen is reused.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SignUpCompleteActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signupcompletescreen);

    }

    public void nextSignUpCompleteActivity(View view) {
        Intent intent = new Intent(getApplication(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void uploadSignUpCompleteActivity(View view) {
        Intent intent = new Intent(getApplication(), SelectProfileImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
