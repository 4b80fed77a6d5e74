/*
 * Receives legacy C2DM broadcasts and splits them by action into registration results and incoming
 * messages. A new registration id is saved to the private preferences "c2dmPref" under
 * "registrationKey", which CommonActivity reads back as the token it sends on logout. The id is
 * also written to a private file and passed to RegisterDeviceServices. An incoming message is
 * acted on only while login details exist: its payload goes to MelreZoUtil.storeCDMSession, and a
 * notification with fixed wording is posted that opens MailScreenActivity.
 */
package com.melrezo.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.melrezo.action.service.RegisterDeviceServices;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;

import java.io.FileOutputStream;
import java.io.IOException;

public class CdmReceiverService extends BroadcastReceiver{
    private static final String KEY = "c2dmPref";
    private static final String REGISTRATION_KEY = "registrationKey";
    private static final int myNotificationId = 1111;
    private static final String GROUP_NOTIFY = "com.brefft.MELREZO";


    /**
     * Builds the same notification for every message; title and text are resource strings, not
     * taken from the message itself.
     */
    public static Notification createBasicNotification(Context context) {
        // NotificationChannel IDs
        final String channelID_default = "brefft_01";

        // Initializes NotificationManager
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Initializes NotificationChannel (only once are they created, re-calls will be ignored)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification must belong to a channel; on older versions the channel
            // id given to the builder is ignored.
            NotificationChannel notificationChannel_default =
                    new NotificationChannel(channelID_default, "exampleco", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel_default.setDescription("This is my channel");
            notificationChannel_default.enableLights(true);
            notificationChannel_default.setLightColor(Color.RED);
            notificationChannel_default.enableVibration(true);
            // Values alternate wait and vibrate times in milliseconds, starting with a wait: 100
            // ms off, 200 ms on, 300 ms off, and so on.
            notificationChannel_default.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel_default.setShowBadge(false);
            mNotificationManager.createNotificationChannel(notificationChannel_default);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID_default);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.mail_noti));
        notificationBuilder.setSmallIcon(R.drawable.njnot);
        notificationBuilder.setContentTitle(context.getString(R.string.msg_msg_received));
        notificationBuilder.setContentText(context.getString(R.string.lbl_mail_message));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setGroup(GROUP_NOTIFY);

        // Tapping opens MailScreenActivity, and the stack built below places the parent chain
        // declared for PortalActivity beneath it, so Back leads there.
        Intent resultIntent = new Intent(context, MailScreenActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack
        stackBuilder.addParentStack(PortalActivity.class);

// Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
// Gets a PendingIntent containing the entire back stack
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification reuses the same
        // PendingIntent and updates it rather than creating another.
        notificationBuilder.setContentIntent(pendingIntent);

        return notificationBuilder.build();

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the REGISTRATION and RECEIVE actions are handled; any other action is ignored.
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(context, intent);
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            handleMessage(context, intent);
        }
    }

    private void handleMessage(Context context, Intent intent) {

        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        if(action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            try {

                String payload = intent.getStringExtra("payload");
                String contactMessage  = extras.getString("message");
                String contactImage  = extras.getString("image");

                // When no user is logged in, the payload is neither stored nor shown.
                if(SessionEngine.retrieveLoginDetails(context) == null ) return;
                // The payload is stored before posting; the notification itself carries none of
                // it.
                MelreZoUtil.storeCDMSession(payload);
                Notification notification = createBasicNotification(context);
                displayNotification(notification , context);


            } catch (Exception e) {
            }
        }

    }

    public void displayNotification(Notification notification , Context context) {

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is fixed, so each new message notification replaces any earlier one still shown
        // instead of stacking.
        notificationManager.notify(myNotificationId, notification);
    }


    /**
     * Checks error first, then unregistered, then a new id; only a new id changes stored state.
     */
    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        // Errors are only logged by name, and no retry is scheduled; an error string not listed
        // logs just the generic line.
        if (error != null) {
            Log.d("c2dm", "registration failed");
            if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                Log.d("c2dm", "SERVICE_NOT_AVAILABLE");
            } else if ("ACCOUNT_MISSING".equals(error)) {
                Log.d("c2dm", "ACCOUNT_MISSING");
            } else if ("AUTHENTICATION_FAILED".equals(error)) {
                Log.d("c2dm", "AUTHENTICATION_FAILED");
            } else if ("TOO_MANY_REGISTRATIONS".equals(error)) {
                Log.d("c2dm", "TOO_MANY_REGISTRATIONS");
            } else if ("INVALID_SENDER".equals(error)) {
                Log.d("c2dm", "INVALID_SENDER");
            } else if ("PHONE_REGISTRATION_ERROR".equals(error)) {
                Log.d("c2dm", "PHONE_REGISTRATION_ERROR");
            }
        } else if (unregistered != null) {
            Log.d("c2dm", "unregistered");
        } else if (registrationId != null) {
            Log.d("c2dm", "registration id received");

            // commit() writes synchronously, so the id is saved before it is sent on to
            // RegisterDeviceServices.
            SharedPreferences c2dmPrefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = c2dmPrefs.edit();
            editor.putString(REGISTRATION_KEY, registrationId);
            editor.commit();
            // The id is also kept in the private file REGKEY; writeFile drops any write error.
            writeFile("REGKEY", registrationId, context);

            // Runs after the id is saved, so a failed send still leaves the id stored locally.
            RegisterDeviceServices regService = new RegisterDeviceServices(context);
            regService.execute(registrationId);
        }

    }

    // Writes the given content to a private app file with the given name
    public void writeFile(String fileName, String content , Context context) {

        FileOutputStream fos = null;

        try {

            // MODE_PRIVATE replaces any existing content of the file instead of appending to it.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // getBytes() encodes with the platform default charset.
            fos.write(content.getBytes());

        } catch (Exception e) { } finally {

            // Closed in finally so the stream is released even when the write throws; close errors
            // are only printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }//end writeFile


}
