/*
 * Obtains one device location, passes it to a LocationResult callback, then logs it through
 * LogLocationServices with the stored user id. getLocation starts a single GPS update, continuous
 * network updates and a 20-second timer. Whichever listener fires first cancels the timer and
 * unregisters both listeners. If neither fires in time, the timer task falls back to the newest
 * last-known fix, or to null.
 */
package com.melrezo.utilility;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.melrezo.action.service.LogLocationServices;
import com.melrezo.entity.LogLocationEntity;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
	/**
	 * Each getLocation call overwrites the context and the callback, so one instance serves one
	 * request at a time.
	 */
	private Context myContext;
	private Timer timer;
	private LocationResult locationResult;
	private LocationManager lm;
	private boolean gps_enabled=false;
	private boolean network_enabled=false;

	public boolean getLocation(Context packageContext, LocationResult result) {
		//I use LocationResult callback class to pass location value from MyLocation to user code.
		this.myContext = packageContext;
		this.locationResult = result;
		if(lm == null)
			lm = (LocationManager) packageContext.getSystemService(Context.LOCATION_SERVICE);
		// If a provider check throws, the flag keeps its previous value, which is false on the
		// first call.
		try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

		try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

		//don't start listeners if no provider is enabled
		if(!gps_enabled && !network_enabled)
			return false;

		if(gps_enabled)
			lm.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListenerGps, null);
		// Zero minimum time and distance ask for every network update; the listener unregisters
		// itself after the first one.
		if(network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerNetwork);
		timer = new Timer();
		// The delay is in milliseconds, so the fallback runs after 20 seconds on the Timer's own
		// thread.
		timer.schedule(new GetLastLocation(), 20000);
		return true;
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
            // A null fix is ignored, so the network listener or the timer can still deliver a
            // location.
            if (location == null) return;
            timer.cancel();
            lm.removeUpdates(this);
            lm.removeUpdates(locationListenerNetwork);
            updateLocation(location);
		}
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			timer.cancel();
			lm.removeUpdates(this);
			lm.removeUpdates(locationListenerGps);
            updateLocation(location);
		}
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {
        }
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
	};

	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			 // Both listeners are removed first, so a late fix cannot report a second result after
			 // the fallback.
			 lm.removeUpdates(locationListenerGps);
			 lm.removeUpdates(locationListenerNetwork);

			 Location net_loc = null;
             Location gps_loc = null;
             if ( gps_enabled ) {
                 gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             }
             if ( network_enabled ) {
                 net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
             }

			 //if there are both values use the latest one
			 if (gps_loc != null && net_loc != null) {
				 // The later timestamp wins and a tie goes to the network fix; with GPS at 1000 ms
				 // and network at 2000 ms, the network fix is reported.
				 if (gps_loc.getTime() > net_loc.getTime()) {
				     updateLocation(gps_loc);
				 } else {
				     updateLocation(net_loc);
                 }
				 return;
			 }
			 //net_loc is not available
			 if (gps_loc != null) {
                 updateLocation(gps_loc);
                 return;
			 }
			 if (net_loc != null ) {
                 updateLocation(net_loc);
                 return;
             }
             // When there is no fix at all, the callback still runs and receives null.
             updateLocation(null);

		}
	}

	protected void updateLocation(Location location) {
		Logger.log("################################### updateLocation  ############################");
		// The callback is told first, even for null; only a real fix goes on to
		// LogLocationServices.
		locationResult.gotLocation(location);
		if ( location == null ) return;
		LogLocationEntity logLocationEntity = new LogLocationEntity();
		logLocationEntity.setUserId(SessionEngine.retrieveLoginDetails(myContext).getUserId());
		logLocationEntity.setLatitude(String.valueOf(location.getLatitude()));
		logLocationEntity.setLongitude(String.valueOf(location.getLongitude()));
		new LogLocationServices(myContext).execute(logLocationEntity);

	}

	/**
	 * Callers subclass this to receive the outcome; gotLocation may run from a listener callback
	 * or on the Timer thread.
	 */
	public static abstract class LocationResult{
		public abstract void gotLocation(Location location);
	}
}
