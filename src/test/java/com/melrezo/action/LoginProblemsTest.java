/*
 * Covers both paths from the login problems screen: a lost password mailed anew and a lost
 * username placed in the login screen. The open helper starts the problems screen and calls the
 * chosen handler with a null view. It then checks which screen that handler started and builds it
 * from the intent. ask types an address and calls the screen's send handler, first with a
 * malformed address to get the invalid e-mail toast, then with the member's own.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.melrezo.JobTest;
import com.melrezo.entity.SignUpEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** J3 and J4: from the login problems screen, a new password or the username for a known e-mail; a malformed one is caught on the screen. */
public class LoginProblemsTest extends JobTest {

    @Test
    public void lostPasswordMailsANewOne() throws Exception {
        SignUpEntity member = signUp("Male", "Female");
        LostPasswordActivity lost = open(LoginProblemsActivity::loginProblemsLostPassword, LostPasswordActivity.class);

        ask(lost, "someone@example", lost::loginProblemsRetrievePassword);
        assertEquals(lost.getString(R.string.msg_pls_enter_valid_email), ShadowToast.getTextOfLatestToast());

        // After the malformed address was refused with a toast, the member's own address must lead
        // back to the login screen.
        ask(lost, member.getEmail(), lost::loginProblemsRetrievePassword);
        Intent next = nextScreen(lost);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lost.getString(R.string.msg_password_reset_successful), ShadowToast.getTextOfLatestToast());
        synchronized (backend.store) {
            // Stored mails are strings beginning with the recipient and subject joined by "|", so
            // this prefix matches the reset mail sent to this member.
            assertTrue(backend.store.mails.stream().anyMatch(m -> m.startsWith(member.getEmail() + "|Your new password|")));
        }
    }

    @Test
    public void lostUsernamePrefillsTheLoginScreen() throws Exception {
        SignUpEntity member = signUp("Female", "Male");
        LostUsernameActivity lost = open(LoginProblemsActivity::loginProblemsLostUsername, LostUsernameActivity.class);

        ask(lost, "someone.example.com", lost::lusRetrieveUsername);
        assertEquals(lost.getString(R.string.msg_pls_enter_valid_email), ShadowToast.getTextOfLatestToast());

        ask(lost, member.getEmail(), lost::lusRetrieveUsername);
        // The login screen is built from the intent the lookup started, so the prefilled username
        // can only come from that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextScreen(lost)).setup().get();

        assertEquals(member.getUsername(), ((EditText) login.findViewById(R.id.ls_username)).getText().toString());
    }

    private static <T extends Activity> T open(BiConsumer<LoginProblemsActivity, View> choice, Class<T> screen) {
        LoginProblemsActivity problems = Robolectric.buildActivity(LoginProblemsActivity.class).setup().get();
        choice.accept(problems, null);
        Intent next = shadowOf(problems).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types into the field's own text, as a keyboard does (LostPasswordActivity keeps that text object). */
    private static void ask(Activity screen, String email, Consumer<View> send) {
        Editable typed = ((EditText) screen.findViewById(R.id.lps_enteremail)).getText();
        // replace edits the field's existing Editable in place instead of setting new text, so a
        // screen holding that object sees the address.
        typed.replace(0, typed.length(), email);
        send.accept(null);
    }
}
