/*
 * Gate for signed-in screens. On create it checks the stored login details, sending the user to
 * the login screen when they are missing or have a blank username, and asks for fine location at
 * most once. Each start signs in to Firebase with the stored custom token when needed, then
 * registers a presence listener on .info/connected that writes a connection entry under the
 * username and schedules cleanup on disconnect. onStop removes that listener, so starts and stops
 * must pair. A granted permission triggers a location fetch, cached in the session map and
 * refreshed once it is older than 24 hours.
 */
package com.melrezo.action;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.amazonaws.util.StringUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.melrezo.entity.LocationEntity;
import com.melrezo.entity.LoginEntity;
import com.melrezo.utilility.Logger;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MyLocation;
import com.melrezo.utilility.SessionEngine;
import com.snappydb.DB;
import com.snappydb.DBFactory;

import java.util.ArrayList;
import java.util.Date;

import org.joda.time.DateTime;

public class SignedInActivity extends SlidingMenuActivity {
	private static final int MY_PERMISSIONS_REQUEST_READ_LOCATION = 1977;
	protected BroadcastReceiver mBroadcastReceiver;
	protected FirebaseAuth mAuth;
	// The presence listener of this start, removed at stop
	private DatabaseReference connectedRef;
	private ValueEventListener connectedListener;
	private static final String TAG = "SignedIn";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log("############### JAO SignedInActivity onCreate()");
		super.onCreate(savedInstanceState);
		// If the login check fails it has already started LoginActivity and called finish, but the
		// permission check below still runs.
		checkLogin();
		// Errors from the local store or the permission library are swallowed, so a failure only
		// skips the prompt.
		try {
			permissionCheck();
		}catch (Exception e){
			// not needed
		}
	}
	private void permissionCheck() throws Exception{
		// The SnappyDB store keeps the "locationDisplayed" flag across launches, unlike the
		// in-memory session map.
		DB db = DBFactory.open(this);
		// Ask for the location permission only once
		if (db.exists("locationDisplayed")) {
			db.close();
			return;
		}
		// The flag is written before the prompt is shown, so a denied or dismissed prompt is not
		// offered again on later launches.
		db.put("locationDisplayed","done");
		db.close();
		// Only the granted path is handled; a denial leaves no cached location.
		Permissions.check(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, "We need to access your GPS to get your location",
				new Permissions.Options().setSettingsDialogTitle("Warning!").setRationaleDialogTitle("Info"), new PermissionHandler() {
					@Override
					public void onGranted() {
						retrieveLocationLocal();
					}

				});
	}
	
	/**
	 * Makes the toolbar logo open the portal; it returns quietly when the layout has no
	 * top_toolbar or no logo view can be matched.
	 */
	private void enableLogoClicked(){
	Toolbar toolbar = findViewById(R.id.top_toolbar);
		
		if(toolbar == null) return;
		
		View toolbarLogoIcon = getToolbarLogoIcon(toolbar);
		if(toolbarLogoIcon == null)return;
		
		toolbarLogoIcon.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) {
            	SignedInActivity.super.navigateToPortal();
            }
        });
		 
	}
	 /**
	  * Finds the logo view by searching the toolbar for its content description, since Toolbar
	  * offers no direct getter for it.
	  */
	 public View getToolbarLogoIcon(Toolbar toolbar){
	        //check if contentDescription previously was set
	        boolean hadContentDescription = TextUtils.isEmpty(toolbar.getLogoDescription());
	        String contentDescription = String.valueOf(!hadContentDescription ? toolbar.getLogoDescription() : "logoContentDescription");
	        toolbar.setLogoDescription(contentDescription);
	        ArrayList<View> potentialViews = new ArrayList<View>();
	        //find the view based on it's content description, set programatically or with android:contentDescription
	        toolbar.findViewsWithText(potentialViews,contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
	        //Nav icon is always instantiated at this point because calling setLogoDescription ensures its existence
	        View logoIcon = null;
	        // With no match the method returns null, and enableLogoClicked then adds no click
	        // handler.
	        if(potentialViews.size() > 0){
	            logoIcon = potentialViews.get(0);
	        }
	        //Clear content description if not previously present
	        if(hadContentDescription)
	            toolbar.setLogoDescription(null);
	        return logoIcon;
	    }
	@Override
	protected void onStart() {
		super.onStart();
		processFireBase();
        enableLogoClicked();
	}
	private void processFireBase() {
		try {
			mAuth = FirebaseAuth.getInstance();
			FirebaseUser currentUser = mAuth.getCurrentUser();
			LoginEntity loginObject = SessionEngine.retrieveLoginDetails(this);
			// Without a Firebase user, token sign-in runs first and registers presence only on
			// success. Otherwise presence is registered at once. A null login object throws inside
			// the try and is only printed.
			if (currentUser == null)
				connectFirebase(loginObject);
			else
				addDatabaseNotify(loginObject);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The next start adds it again
		if (connectedRef != null) {
			// Each start registers a new listener on .info/connected, so skipping this removal
			// would stack listeners and push duplicate connection entries.
			connectedRef.removeEventListener(connectedListener);
			connectedRef = null;
		}
	}

	private void connectFirebase(LoginEntity loginObject){

		String mToken = loginObject.getToken();
		// A blank token or a missing auth instance ends here, so no presence is registered for
		// this start.
		if (StringUtils.isBlank(mToken))
			return;
		if (mAuth == null)
			return;
		// Binding the listener to this activity means it is dropped if the activity stops before
		// sign-in completes.
		mAuth.signInWithCustomToken(mToken).addOnCompleteListener(this, task -> {
			if (task.isSuccessful()) {
				Log.d(TAG, "signInWithCustomToken:success");
				FirebaseUser user = mAuth.getCurrentUser();
				Log.i(user.getUid(), user.getUid());
				addDatabaseNotify(loginObject);
			} else {
				Log.w(TAG, "signInWithCustomToken:failure", task.getException());
			}
		});
	}
	/**
	 * The lowercased username, not the Firebase uid, keys the presence path, as every reader of
	 * users/<name>/connections looks it up.
	 */
	private void addDatabaseNotify(LoginEntity loginObject){
		// For example, a username of "Alice" gives the paths users/alice/connections and
		// /users/alice/lastOnline.
		final String uid = loginObject.getUsername().toLowerCase();

		FirebaseDatabase database = FirebaseDatabase.getInstance();
		// Reopens the database connection in case it had been taken offline, so the
		// .info/connected listener can report true.
		database.goOnline();


		final DatabaseReference myConnectionsRef = database.getReference("users/"+uid+"/connections");
		final DatabaseReference lastOnlineRef = database.getReference("/users/"+uid+"/lastOnline");

		// Kept in a field so onStop can detach connectedListener from the same reference.
		connectedRef = database.getReference(".info/connected");

		// Clear the current connections
		myConnectionsRef.removeValue();

		// The listener fires once with the current state and again on each change, so every
		// reconnect pushes a fresh connection child.
		connectedRef.addValueEventListener(connectedListener = new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				boolean connected = snapshot.getValue(Boolean.class);
				if (connected) {
					// push creates a new unique key for each connection of this device.
					DatabaseReference con = myConnectionsRef.push();

					// When this device disconnects, remove it.
					con.onDisconnect().removeValue();

					// When I disconnect, remove all my connections
					myConnectionsRef.onDisconnect().removeValue();

					// When I disconnect, update the last time I was seen online.
					lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);

					// Add this device to my connections list
					con.setValue(Boolean.TRUE);
				}
			}

			@Override
			public void onCancelled(DatabaseError error) {
				// Cancellation is only logged; presence is no longer updated for this start.
				System.err.println("Listener was cancelled at .info/connected");
			}
		});
	}
	
	
	/**
	 * Fetches a location when none is cached or the cached one is over 24 hours old. For example,
	 * a reading taken 25 hours ago is older than now minus 24 hours, so it is fetched again, while
	 * one taken 23 hours ago is kept.
	 */
	private void retrieveLocationLocal(){
		
		MyLocation myLocation = new MyLocation();        
		// The "cuurentLocation" key must match the one written in gotLocation exactly.
		if(!SessionEngine.getSession().containsKey("cuurentLocation")){
			myLocation.getLocation(this, locationResult);  
			return;
			}
		
		LocationEntity locationEntity = (LocationEntity)SessionEngine.getSession().get("cuurentLocation");
		Long dateRead = locationEntity.getDateRead();
		DateTime nowDateTime = new DateTime();
		DateTime readDateTime = new DateTime(dateRead);
		if(nowDateTime.minusHours(24).isAfter(readDateTime)){
			//retrieve again		
			myLocation.getLocation(this, locationResult);  
		}
	}
	
	 /**
	  * A null location is ignored, so any older cached entry stays in place. Otherwise the entry
	  * is stamped with the current time, which the 24-hour check in retrieveLocationLocal reads.
	  */
	 MyLocation.LocationResult locationResult = new MyLocation.LocationResult(){
		    @Override
		    public void gotLocation(Location location){
		    	
		    	if(location == null)return ;
		    	LocationEntity locationEntity = new LocationEntity();
		    	locationEntity.setDateRead(new Date().getTime());
		    	locationEntity.setLatitude(location.getLatitude());
		    	locationEntity.setLongitude(location.getLongitude());
		        SessionEngine.getSession().put("cuurentLocation", locationEntity);
	    		}
		};
		
		
		@Override
		public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		    // Only the 1977 request code is handled, and only when the first result is granted.
		    switch (requestCode) {
		        case MY_PERMISSIONS_REQUEST_READ_LOCATION: {
		        	MyLocation myLocation = new MyLocation();        
		            if (grantResults.length > 0
		                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {               
		             	    myLocation.getLocation(this, locationResult);                  
		            }
		            break;
		        }
		    }
		}

		
	
	@Override
 		protected void onResume() {
  			super.onResume();
  			Logger.log("#######################################  onResume 1");
  			
  			// The login is checked again each time the activity returns to the foreground. When it
  			// fails, checkLogin has already navigated away, so this method only logs.
  			boolean isValidSession = checkLogin();
  			
  			Logger.log("#######################################  onResume 2:::" + isValidSession);

  			if(!isValidSession){
  				Logger.log("#######################################  onResume 2:::Session is not valid");
  			}
 		}
	 @Override
	 protected void onPause() {
			// The field is cleared after unregistering, so a later pause with no newly registered
			// receiver skips the call.
			if(mBroadcastReceiver != null){
					unregisterReceiver(mBroadcastReceiver);
					mBroadcastReceiver = null;
				}
			super.onPause();
		}

		/**
		 * Returns true only for a stored login with a non-blank username. A null entity or a blank
		 * username opens the login page and shows a toast, and any exception returns false without
		 * navigating.
		 */
		private boolean checkLogin(){
  			try {
	 			LoginEntity mLoginEntity = SessionEngine.retrieveLoginDetails(this);
	 			if(mLoginEntity == null){
	  				navigateToLoginPage();
	 				MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_not_logged_in), 3);
	  				return false;
	 				}
	 			boolean loggedIn =false;
	 			if(StringUtils.isBlank(mLoginEntity.getUsername())){
	 				navigateToLoginPage();
	 				MessagesUtil.displayMessageToast1(this, getResources().getString(R.string.msg_not_logged_in_2), 3);
	 			}else{
	 				loggedIn =  true;
	 			}
	 			return loggedIn;
 			}catch(Exception e){
 			}
	 		return false;
  		}

  		private void navigateToLoginPage() {
 			Intent launchLoginPage = new Intent(getApplication(), LoginActivity.class);
 			startActivity(launchLoginPage);
 			// finish takes this activity off the back stack, so Back from the login page does not
 			// return here.
 			finish();
 		}

  
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			 super.onActivityResult(requestCode, resultCode, data);


	}
}
