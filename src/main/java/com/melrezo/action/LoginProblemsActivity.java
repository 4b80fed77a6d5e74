/*
 * Shows the login-problems screen and handles its three buttons. Lost password and lost username
 * each open their screen and finish this one, so going back skips it. Never mind just closes the
 * screen.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class LoginProblemsActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginproblemscreen);

    }

    public void loginProblemsLostPassword(View viewEntity ) {
        Intent intent = new Intent(getApplication(), LostPasswordActivity.class);
        startActivity(intent);
        finish();
    }

    public void loginProblemsLostUsername(View viewEntity ) {
        Intent intent = new Intent(getApplication(), LostUsernameActivity.class);
        startActivity(intent);
        finish();
    }

    public void loginProblemsNeverMind(View viewEntity ) {
        finish();
    }
}
