// Stand-in for Google's C2DM registration service: answers REGISTER with a REGISTRATION broadcast to this
// app carrying a registration id made on the device and kept in SharedPreferences.
package com.google.android.c2dm;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class C2dmRegistrationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
            SharedPreferences prefs = getSharedPreferences("c2dm_registration", MODE_PRIVATE);
            String registrationId = prefs.getString("registration_id", null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
                prefs.edit().putString("registration_id", registrationId).commit();
            }
            sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION")
                    .setPackage(getPackageName())
                    .putExtra("registration_id", registrationId));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
