/*
 * Screen shown when the splash connectivity check fails: it displays the offline notice, and its
 * exit handler broadcasts a logged-out action before finishing.
 */
package com.melrezo.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrezo.utilility.MessagesUtil;

public class SplashScreenExitActivity extends CommonActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreenexit);
        MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.splashscreen_offline), 3);
    }

    private void sendBroadCast() {
        // Broadcasts the LOGGED_OUT action so any receivers registered for it can react.
        sendBroadcast(new Intent("com.melrezo.action.LOGGED_OUT"));
    }

    public void exit(View v) {
        sendBroadCast();
        finish();
    }
}
