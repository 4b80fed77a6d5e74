/*
 * Records each location update for the logged-in user: the user id comes from the session stored
 * for the service, and the fix's latitude and longitude are written as text into a
 * LogLocationEntity passed to LogLocationServices. The provider and status callbacks do nothing.
 */
package com.melrezo.listener;

import android.app.Activity;
import android.app.Service;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.melrezo.action.service.LogLocationServices;
import com.melrezo.entity.LogLocationEntity;
import com.melrezo.utilility.SessionEngine;

public class MyLocationListener implements LocationListener
{
    private final Service myService;
    private Activity myActivity;
    
    public MyLocationListener(final Service myService) {
        this.myService = myService;
    }

    @Override
    public void onLocationChanged(final Location location) {
        Log.i("**************************************", "Location changed");
        // The session is read again on each update instead of once at construction.
        final String userId         = SessionEngine.retrieveLoginDetails(this.myService).getUserId();
        // String.valueOf prints the double as decimal text, so 12.5 becomes "12.5".
        final String latitude       = String.valueOf(location.getLatitude());
        final String longitude      = String.valueOf(location.getLongitude());
        final LogLocationEntity locationEntity = new LogLocationEntity();
        locationEntity.setUserId(userId);
        locationEntity.setLatitude(latitude);
        locationEntity.setLongitude(longitude);

        // The service serves as the context when present; otherwise the activity field is used.
        final LogLocationServices logger = myService != null ? new LogLocationServices(myService) : new LogLocationServices(myActivity);
        logger.execute(locationEntity);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
