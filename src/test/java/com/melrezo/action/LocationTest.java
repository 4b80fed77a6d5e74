/*
 * Lets a signed-in portal screen receive a simulated GPS position and waits until the server's
 * location log holds it. A second member then asks the server for members near a point close to
 * that position.
 */
package com.melrezo.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melrezo.JobTest;
import com.melrezo.entity.LocationMatchDetailEntity;
import com.melrezo.entity.LocationMatchParamEntity;
import com.melrezo.entity.SignUpEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.stream.Collectors;

/** J36: a location fix on a signed-in screen is logged on the server, and other members' nearby lists place the member there. */
public class LocationTest extends JobTest {

    @Test
    public void aFixIsLoggedAndTheNearbyListsUseIt() throws Exception {
        SignUpEntity located = signUp("Female", "Male");
        signIn(located);
        // The permission is granted and GPS is enabled before the portal is built, so the screen
        // can get positions from this provider.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildActivity(PortalActivity.class).setup();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.6532);
        fix.setLongitude(-79.3832);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);

        // The log entry is the user id followed by latitude and longitude, separated by spaces.
        String logged = located.getUserId() + " 43.6532 -79.3832";
        waitFor("the logged location", () -> {
            synchronized (backend.store) {
                return backend.store.locations.contains(logged);
            }
        });

        signIn(signUp("Male", "Female"));
        LocationMatchParamEntity nearby = new LocationMatchParamEntity();
        // This point lies roughly 1.5 km from the logged position, inside the requested 5, and the
        // entry's distance is expected as 1.
        nearby.setLatitude("43.6629");
        nearby.setLongitude("-79.3957");
        nearby.setDistance(5);
        List<LocationMatchDetailEntity> list = server().retrieveMatchesLocation(nearby).execute().body().getLocationMatchDetailEntityList();
        // Only the located member's entries are kept, since others may be nearby too; the single
        // expected string also rules out duplicates.
        List<String> near = list.stream().filter(e -> e.getUserId().equals(located.getUserId()))
                .map(e -> e.getUsername() + " " + e.getDistance()).collect(Collectors.toList());
        assertEquals(List.of(located.getUsername() + " 1"), near);
    }
}
