/*
 * Tests for push messaging. After login, the C2DM registration intent is run as a service, and the
 * server must then hold the device's registration id. A RECEIVE broadcast must raise exactly one
 * notification that opens the mail screen.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2dmRegistrationService;
import com.melrezo.JobTest;
import com.melrezo.entity.SignUpEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** J35: the device registers with push at login and the server gets its id; a pushed message is a notification that opens the inbox. */
public class PushTest extends JobTest {

    @Test
    public void afterLoginTheServerHoldsTheDevicesRegistrationId() throws Exception {
        SignUpEntity member = signUp("Male", "Female");
        signIn(member);
        Robolectric.buildActivity(LoginActivity.class).setup(); // logs in again from the stored credentials

        // The system runs the service that the registration intent names.
        Intent register = LoginTest.startedService(new Intent("com.google.android.c2dm.intent.REGISTER"));
        // The service is created and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(C2dmRegistrationService.class, register).create().startCommand(0, 1);

        waitFor("the registration id on the server", () -> {
            String id = app().getSharedPreferences("c2dmPref", 0).getString("registrationKey", null);
            synchronized (backend.store) {
                // The device list must be exactly the one saved id, so a missing entry or a
                // duplicate registration both fail the check.
                return id != null && backend.store.byName(member.getUsername()).devices.equals(List.of(id));
            }
        });
    }

    @Test
    public void aPushedMessageShowsANotificationThatOpensTheInbox() throws Exception {
        signIn(signUp("Female", "Male"));

        // The broadcast is limited to this app's package and carries payload "mail" and the
        // message text.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .putExtra("payload", "mail").putExtra("message", "Hello"));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one notification is expected, with the received-message title and a content
        // intent aimed at MailScreenActivity.
        assertEquals(1, shown.size());
        assertEquals(app().getString(R.string.msg_msg_received), shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MailScreenActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
