/*
 * Signs a new member in, opens the settings and asks for the verification mail, then drives the
 * verification screen first with a wrong code and then with the code the backend stored for the
 * member. Both helpers read the backend's member record under the store's lock.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melrezo.JobTest;
import com.melrezo.backend.Store;
import com.melrezo.entity.SignUpEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J34: from the settings, the verification mail is sent, a wrong code refused and the mailed code accepted. */
public class VerifyEmailTest extends JobTest {

    @Test
    public void refusesAWrongCodeAndAcceptsTheMailedOne() throws Exception {
        SignUpEntity me = signUp("Female", "Male");
        signIn(me);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox daily = settings.findViewById(R.id.chkRetrieveDailyNotification);
        // The test treats a disabled daily-notification box as the sign that the settings of the
        // unverified member have loaded.
        waitFor("the unverified settings", () -> !daily.isEnabled());
        settings.validateEmail(null);
        Intent open = shadowOf(settings).getNextStartedActivity();
        // Other screens may be started first, so started intents are skipped until the
        // verification screen's comes up.
        while (!VerifyEmailActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(settings).getNextStartedActivity();
        }

        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class, open).setup().get();
        waitFor("the mail", () -> code(me) != null);
        waitFor("the mail notice", () -> verify.getString(R.string.msg_verification_email_sent).equals(ShadowToast.getTextOfLatestToast()));
        EditText field = verify.findViewById(R.id.verification_code);
        // Codes are six digits, so this text can never match and the verifycode route answers with
        // its refusal.
        field.setText("wrong");
        verify.verifyCode(null);
        waitFor("the refusal", () -> "The code is not valid".equals(ShadowToast.getTextOfLatestToast()));

        field.setText(code(me));
        verify.verifyCode(null);
        waitFor("the acceptance", verify::isFinishing);
        assertEquals(verify.getString(R.string.msg_email_verified), ShadowToast.getTextOfLatestToast());
        assertEquals("true", member(me).settings.getEmailVerified());
        assertEquals(SettingsActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    private static Store.Member member(SignUpEntity e) {
        synchronized (backend.store) {
            return backend.store.byId(e.getUserId());
        }
    }

    private static String code(SignUpEntity e) {
        synchronized (backend.store) {
            // member() takes the same lock again; Java monitors are reentrant, so the nested block
            // does not deadlock.
            return member(e).verificationCode;
        }
    }
}
