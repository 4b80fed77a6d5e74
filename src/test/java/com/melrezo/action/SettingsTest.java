/*
 * Exercises the settings screen against backend.store. The test waits for the loaded settings to
 * show, saves and deletes through the screen's handlers called with a null view, and checks the
 * outcome in the member's stored record. The helpers at the end read and change that record only
 * under the store's lock. verifiedMember marks the e-mail verified before any screen is built.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.melrezo.JobTest;
import com.melrezo.backend.Store;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.utilility.ExceptionLogger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** J33: settings load, update and account deletion; J37: exception reports follow the debug setting. */
public class SettingsTest extends JobTest {

    @Test
    public void loadsUpdatesAndDeletesTheAccount() throws Exception {
        SignUpEntity me = verifiedMember();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox daily = settings.findViewById(R.id.chkRetrieveDailyNotification);
        // The daily box turning checked means the load has come back; it is enabled only because
        // verifiedMember set the e-mail as verified.
        waitFor("the settings", daily::isChecked);
        assertTrue(daily.isEnabled());

        daily.performClick();
        settings.saveUserSettings(null);
        // Unchecking and saving must reach the store as the string false.
        waitFor("the update on the server", () -> "false".equals(member(me).settings.getReceiveDailyMatches()));

        settings.deleteUser(null);
        // Confirms the deletion through the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // member returns null once the record is gone; the screen must then finish and start
        // LoginActivity.
        waitFor("the deletion on the server", () -> member(me) == null);
        waitFor("the login screen", () -> settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadCutShortByAPauseRunsAgainAndAFailedUpdateIsNotReportedAsDone() throws Exception {
        SignUpEntity me = verifiedMember();
        ActivityController<SettingsActivity> controller;
        // The server answers only once the screen has paused
        synchronized (backend.store) {
            // Built and paused while the store is locked, so the first load cannot finish before
            // the pause and resuming must load again.
            controller = Robolectric.buildActivity(SettingsActivity.class).setup().pause();
        }
        SettingsActivity settings = controller.resume().get();
        CheckBox daily = settings.findViewById(R.id.chkRetrieveDailyNotification);
        waitFor("the settings", daily::isChecked);

        synchronized (backend.store) {
            // With this counter raised under the lock, the save below is expected to fail and show
            // the error toast.
            member(me).logouts++;
        }
        settings.saveUserSettings(null);
        String failed = settings.getString(R.string.msg_error_encountered);
        waitFor("the failure", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exceptionReportsAreSentOnlyWithTheDebugSettingOn() throws Exception {
        verifiedMember();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox debug = settings.findViewById(R.id.chkRendDebugNotifications);
        // Random markers keep the two reports apart from each other and from any report already in
        // the store.
        String off = "off " + UUID.randomUUID();
        String on = "on " + UUID.randomUUID();

        // Saved once with the box as loaded, which the assertion below treats as off.
        settings.saveUserSettings(null);
        ExceptionLogger.logException(settings, new Exception(off));
        debug.performClick();
        settings.saveUserSettings(null);
        ExceptionLogger.logException(settings, new Exception(on));

        // Reports go out one after another, so the second one arriving means the first was not sent.
        waitFor("the report", () -> reports().contains(on));
        assertFalse(reports().contains(off));
        // A newly built screen must show the saved debug setting as checked.
        CheckBox reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.chkRendDebugNotifications);
        waitFor("the debug setting shown", reopened::isChecked);
    }

    /** A signed-in member whose e-mail is verified, so the notification boxes are enabled. */
    private static SignUpEntity verifiedMember() throws Exception {
        SignUpEntity me = signUp("Male", "Female");
        signIn(me);
        synchronized (backend.store) {
            member(me).settings.setEmailVerified("true");
        }
        return me;
    }

    private static Store.Member member(SignUpEntity e) {
        synchronized (backend.store) {
            // Returns null once the member is deleted, which the deletion wait relies on.
            return backend.store.byId(e.getUserId());
        }
    }

    private static String reports() {
        synchronized (backend.store) {
            // The collected reports as one string, searched for the marker text.
            return backend.store.exceptions.toString();
        }
    }
}
