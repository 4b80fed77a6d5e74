/*
 * Finishes the activity passed to the constructor, after logging its class name, whenever a
 * broadcast reaches this receiver; which intents do so depends on its registration.
 */
package com.melrezo.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrezo.utilility.Logger;

public class SignUpReceiver extends BroadcastReceiver {

    private final Activity myActivity;

    public SignUpReceiver(final Activity myActivity) {
        this.myActivity = myActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.log(myActivity.getClass().getName());
        myActivity.finish();
    }
}
