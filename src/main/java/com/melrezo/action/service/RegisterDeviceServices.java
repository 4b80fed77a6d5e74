/*
 * Runs device push registration on a background thread, choosing one of two paths from the string
 * passed to execute. The value "send" starts a registration request to Google's push service. Any
 * other value is treated as a token and passed to RegisterGoogleService. The returned string is
 * fixed, and onPostExecute does nothing with it.
 */
package com.melrezo.action.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.melrezo.service.RegisterGoogleService;

public class RegisterDeviceServices extends AsyncTask<String, String, String> {

    private final Context currentContext;

    public RegisterDeviceServices(Context context) {
        this.currentContext = context;
    }

    @Override
    protected String doInBackground(String... params) {

        String action = params[0];

        // The comparison is exact and case-sensitive, so "Send" takes the token path and is
        // registered as a token.
        if (action.equals("send")) {
            registerWithGoogleServers();
        } else {
            this.registerWithMelrezoServers(action);
        }

        return "string";
    }

    private void registerWithMelrezoServers(String token) {
        RegisterGoogleService registerGoogleService = new RegisterGoogleService(currentContext);
        registerGoogleService.register(token);
    }

    public void registerWithGoogleServers() {
        // setPackage sends the registration intent to Google's push service, and the immutable
        // broadcast PendingIntent goes along as "app".
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(currentContext, 0,
                new Intent(), PendingIntent.FLAG_IMMUTABLE));
        registrationIntent.putExtra("sender", "YOUR_GCM_SENDER_ID");
        registrationIntent.setPackage("com.google.android.gsf");
        currentContext.startService(registrationIntent);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}
