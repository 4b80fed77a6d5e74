/*
 * Robolectric tests that drive LoginActivity's sign-in method with typed or stored credentials and
 * check what follows: the next screen, the latest toast, the session store, the progress dialog
 * and the services the app starts. The helpers signInWith and type fill the two EditTexts and call
 * loginActivitySignIn directly, so no click has to be simulated. startedService polls the
 * application's started services, because device registration starts on another thread. Each test
 * first creates members on the backend through JobTest's signUp, then opens a fresh activity.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.melrezo.JobTest;
import com.melrezo.entity.SignUpEntity;
import com.melrezo.service.RetrofitInstance;
import com.melrezo.utilility.SessionEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** J2: log in, typed or again from stored credentials, to the portal; what the server or the screen refuses is said. */
public class LoginTest extends JobTest {

    @Test
    public void rightPasswordOpensThePortalAndStartsTheWebSocketAndDeviceRegistration() throws Exception {
        SignUpEntity member = signUp("Male", "Female");
        // The sign-in succeeds with "secret1", so that is the password signUp gives each member.
        LoginActivity login = signInWith(member.getUsername(), "secret1");

        assertEquals(PortalActivity.class.getName(), nextScreen(login).getComponent().getClassName());
        assertEquals(login.getString(R.string.msg_login_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(member.getUserId(), SessionEngine.retrieveLoginDetails(app()).getUserId());
        // The progress dialog that signInWith saw open must be closed by the time the portal has
        // been started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(member.getUsername(), startedService(new Intent(app(), WebSocketService.class)).getStringExtra("username"));
        // The registration intent has no component, so startedService matches it by its action.
        Intent register = startedService(new Intent("com.google.android.c2dm.intent.REGISTER"));
        assertEquals("com.google.android.gsf", register.getPackage());
    }

    @Test
    public void deviceRegistrationGoesOnAfterTheLoginScreenCloses() throws Exception {
        // PausedExecutorService holds every AsyncTask until runAll is called, so the registration
        // task is still queued when the activity is destroyed below.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        SignUpEntity member = signUp("Female", "Male");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), member.getUsername(), "secret1");
        nextScreen(controller.get());

        controller.pause().stop().destroy(); // as the system does after finish, before the task has run
        // The queued work runs only after destruction; finding the REGISTER intent shows that the
        // task does not need a live activity.
        background.runAll();
        startedService(new Intent("com.google.android.c2dm.intent.REGISTER"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signInWith(signUp("Male", "Female").getUsername(), "wrong-one");

        // The dialog closing marks that the reply has been handled, and the toast then carries the
        // server's own wording.
        waitFor("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyOrShortFieldsAreCaughtOnTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Each attempt reuses one activity, so the latest toast belongs to that attempt. The cases
        // are checked in order: a blank username, a password of only a space (which counts as
        // empty), then a three-character password, which is under the six required.
        type(login, "", "secret1");
        assertEquals(login.getString(R.string.msg_please_enter_username), ShadowToast.getTextOfLatestToast());
        type(login, "someone", " ");
        assertEquals(login.getString(R.string.msg_please_enter_password), ShadowToast.getTextOfLatestToast());
        type(login, "someone", "abc");
        assertEquals(login.getString(R.string.msg_password_six_characters), ShadowToast.getTextOfLatestToast());
        // No dialog was ever created, so validation stopped every attempt before a request was
        // sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storedCredentialsLogInAgainOnOpening() throws Exception {
        SignUpEntity member = signUp("Female", "Male");
        // After this sign-in, opening the login screen fills in the username and goes on to the
        // portal with nothing typed.
        signIn(member);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(member.getUsername(), ((EditText) login.findViewById(R.id.ls_username)).getText().toString());
        assertEquals(PortalActivity.class.getName(), nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void replyWithoutBodyClosesTheSigningInDialog() throws Exception {
        Field retrofit = RetrofitInstance.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:8080/nowhere/")
                .addConverterFactory(GsonConverterFactory.create()).build());

        LoginActivity login = signInWith("someone", "secret1");

        waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(login.getString(R.string.msg_error_server_connection), ShadowToast.getTextOfLatestToast());
    }

    private static LoginActivity signInWith(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, username, password);
        // A showing dialog means validation passed and the request is in flight.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    private static void type(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.ls_username)).setText(username);
        ((EditText) login.findViewById(R.id.ls_password)).setText(password);
        // A null view is passed as the click argument, so the method works only from the fields
        // set above.
        login.loginActivitySignIn(null);
    }

    /** The service started with the intent's action or component, once it has been started (the registration starts on another thread). */
    static Intent startedService(Intent like) {
        // Matches by component when the template has one, otherwise by action. For example, the
        // WebSocketService intent is matched by class, while the REGISTER intent is matched by
        // action.
        Predicate<Intent> same = i -> like.getComponent() != null ? like.getComponent().equals(i.getComponent()) : like.getAction().equals(i.getAction());
        waitFor("a started service " + like, () -> shadowOf(app()).getAllStartedServices().stream().anyMatch(same));
        // waitFor has already seen a match, so the first matching started intent is returned.
        return shadowOf(app()).getAllStartedServices().stream().filter(same).findFirst().get();
    }
}
