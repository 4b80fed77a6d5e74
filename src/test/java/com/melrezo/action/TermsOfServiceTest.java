/*
 * Builds the terms screen from the intent another screen really started, or from a hand-made one
 * marked as coming from the portal, and checks where agreeing and disagreeing lead. Agreement must
 * be stored on the device; disagreement must end the session.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrezo.JobTest;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J5: agreeing to the terms on the way to sign-up records it and goes on; disagreeing from the portal logs out. */
public class TermsOfServiceTest extends JobTest {

    @Test
    public void agreeingFromSignUpRecordsItAndOpensTheSignUpScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginActivitySignUp(null);
        // The terms screen is built from the login screen's started intent so it gets whatever
        // extras the sign-up path sets.
        TermsOfService1Activity terms = Robolectric.buildActivity(TermsOfService1Activity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        terms.agree(null);

        assertTrue(terms.isFinishing());
        assertEquals(SignUpActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        // The flag is read through a fresh TinyDB and polled with waitFor instead of asserted at
        // once.
        waitFor("the recorded agreement", () -> new TinyDB(app()).getBoolean("termsOfServiceAccepted"));
    }

    @Test
    public void disagreeingFromThePortalLogsOut() throws Exception {
        // A signed-in member is needed so the logout has a session to clear.
        signIn(signUp("Male", "Female"));
        TermsOfService1Activity terms = Robolectric.buildActivity(TermsOfService1Activity.class,
                new Intent(app(), TermsOfService1Activity.class).putExtra("screen", "portal")).setup().get();

        terms.disagree(null);

        Intent next = shadowOf(terms).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        assertEquals("", SessionEngine.retrieveLoginDetails(app()).getUsername());
    }
}
