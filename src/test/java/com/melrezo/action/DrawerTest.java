/*
 * Signs in a fresh member and drives the navigation drawer of signed-in screens by calling
 * onNavigationItemSelected directly, then checks which screen each item starts and what logout
 * does. Logout is confirmed by clicking the positive button of the latest alert dialog. The main
 * looper is then idled so the click's posted work runs before the checks. Server-side effects are
 * read from backend.store under its monitor and polled with waitFor. The open helper drains
 * whatever a screen started during setup, so the next started activity a test reads comes from the
 * drawer tap.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.melrezo.JobTest;
import com.melrezo.entity.LoginEntity;
import com.melrezo.service.GeneralAppService;
import com.melrezo.utilility.SessionEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** J10: each drawer item opens its screen; logout tells the server and closes every signed-in screen. */
public class DrawerTest extends JobTest {

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        signIn(signUp("Male", "Female"));
        SettingsActivity screen = open(SettingsActivity.class);
        Menu menu = ((NavigationView) screen.findViewById(R.id.navigation)).getMenu();
        // Each row pairs a menu item id with the screen class it must start; Object[][] holds both
        // types, hence the casts in the loop.
        Object[][] items = {{R.id.nav_portal, PortalActivity.class}, {R.id.nav_mail, MailScreenActivity.class},
                {R.id.nav_myprofile, ViewMyProfileActivity.class}, {R.id.nav_search, SearchActivity.class},
                {R.id.nav_viewedme, ViewedMeScreenActivity.class}, {R.id.nav_favorites, ViewFavouritesActivity.class},
                {R.id.nav_mymatches, MyMatchScreenActivity.class}, {R.id.nav_matches_location, TinderActivity.class},
                {R.id.nav_winks, WinkScreenActivity.class}};

        for (Object[] item : items) {
            String expected = ((Class<?>) item[1]).getName();
            screen.onNavigationItemSelected(menu.findItem((Integer) item[0]));
            // The class name of the intent this tap started is compared, so a wrong target fails
            // on the row that caused it.
            assertEquals(expected, nextScreen(screen).getComponent().getClassName());
        }
    }

    @Test
    public void logoutClosesEverySignedInScreenAndReturnsToLogin() throws Exception {
        LoginEntity login = signIn(signUp("Male", "Female"));
        PortalActivity portal = open(PortalActivity.class);
        SettingsActivity settings = open(SettingsActivity.class);

        settings.onNavigationItemSelected(((NavigationView) settings.findViewById(R.id.navigation)).getMenu().findItem(R.id.nav_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        assertEquals("", SessionEngine.retrieveLoginDetails(settings).getUsername());
        assertEquals("", SessionEngine.retrieveJWT(settings));
        // The portal was opened before settings and never tapped, so its finishing shows that
        // logout closes every signed-in screen, not only the one holding the drawer.
        assertTrue(portal.isFinishing());
        assertTrue(settings.isFinishing());
        // The count is polled rather than asserted once because nothing in the test marks the
        // request as done; expecting exactly one also fails on a repeated logout call.
        waitFor("the logout on the server", () -> {
            synchronized (backend.store) {
                return backend.store.byName(login.getUsername()).logouts == 1;
            }
        });
    }

    @Test
    public void logoutReachesTheServerAfterTheScreenHasStopped() throws Exception {
        LoginEntity login = signIn(signUp("Female", "Male"));
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The logout request waits for the network until the screen has stopped.
        PausedExecutorService network = new PausedExecutorService();
        // OkHttp's Dispatcher runs enqueued calls on the executor it is given, so with a paused
        // one the logout call stays queued until runAll. The slash is appended because Retrofit
        // requires a base URL ending in one. Replacing the field after setup affects only calls
        // made from now on.
        settings.generalAppService = new Retrofit.Builder().baseUrl(app().getString(R.string.server_ip) + "/")
                .client(new OkHttpClient.Builder().dispatcher(new Dispatcher(network)).build())
                .addConverterFactory(GsonConverterFactory.create()).build().create(GeneralAppService.class);

        settings.onNavigationItemSelected(((NavigationView) settings.findViewById(R.id.navigation)).getMenu().findItem(R.id.nav_logout));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is paused, stopped and destroyed while the call is still queued, and only
        // then does runAll send it, so the test fails if the logout depends on a live screen.
        controller.pause().stop().destroy();
        network.runAll();
        waitFor("the logout on the server", () -> {
            synchronized (backend.store) {
                return backend.store.byName(login.getUsername()).logouts == 1;
            }
        });
    }

    /** A signed-in screen, with the screens its start opened (permission request, terms) set aside. */
    private static <T extends Activity> T open(Class<T> type) {
        T screen = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one intent, so the empty loop drains the queue
        // until it returns null.
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        return screen;
    }
}
