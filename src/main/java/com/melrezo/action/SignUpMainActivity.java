package com.melrezo.action;

import android.content.IntentFilter;
import android.os.Bundle;

import com.melrezo.listener.SignUpReceiver;

/**
 * Base for sign-up screens. The receiver for "com.melrezo.action.SignUpComplete" is registered
 * in onCreate and unregistered in onDestroy, covering the whole lifetime.
 */
public class SignUpMainActivity extends CommonActivity {
    private SignUpReceiver signUpReceiverLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signUpReceiverLocal = new SignUpReceiver(SignUpMainActivity.this);
        registerReceiver(signUpReceiverLocal, new IntentFilter("com.melrezo.action.SignUpComplete"));
    }

    @Override
    protected void onDestroy() {
        removeSignUpReceiver();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void removeSignUpReceiver() {
        // The null check and reset keep this from unregistering the same receiver twice.
        if (signUpReceiverLocal != null) {
            unregisterReceiver(signUpReceiverLocal);
            signUpReceiverLocal = null;
        }
    }

}
