/*
 * Drives the launcher screen through Robolectric twice, once with the default network and once
 * with no active network, and checks which screen it starts next. The online run also checks the
 * version label and that the country list was put into the session.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.melrezo.JobTest;
import com.melrezo.utilility.SessionEngine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J1: the launcher shows the version, checks the network, copies the location database, then routes. */
public class StartTest extends JobTest {

    @Test
    public void onlineStartFillsTheCountriesAndOpensTheLoginScreen() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.versionTxt)).getText().toString());

        Intent next = nextScreen(splash);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The launcher must finish itself after routing, so Back does not return to it.
        assertTrue(splash.isFinishing());
        assertTrue(((List<?>) SessionEngine.retrieveAttribute("countryList")).contains("Canada"));
    }

    @Test
    public void offlineStartSaysSoAndOpensTheExitScreen() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network info makes the connectivity manager report no
        // network for the activity built next.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent next = nextScreen(splash);

        assertEquals(SplashScreenExitActivity.class.getName(), next.getComponent().getClassName());
        // The offline notice is a toast, read from Robolectric's record of the latest toast.
        assertEquals(splash.getString(R.string.splashscreen_offline), ShadowToast.getTextOfLatestToast());
    }
}
