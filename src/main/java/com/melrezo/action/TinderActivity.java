/*
 * Shows nearby profiles as swipeable cards once the user's position is known. Startup clears a
 * cached matches entry, checks that location services are on and the fine-location permission is
 * granted, then shows a progress dialog while MyLocation looks up a fix. The fix is stored in the
 * session under "cuurentLocation" and starts the card view setup, which fetches the first page of
 * matches for that position and turns each profile into a card. The accept button asks for the
 * next page when one card remains. Swiping a card in adds that user to favorites, and a swipe up
 * is reverted through a flag that the remove listener reads.
 */
package com.melrezo.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.mindorks.placeholderview.SwipeDecor;
import com.mindorks.placeholderview.SwipeDirectionalView;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.melrezo.entity.LocationEntity;
import com.melrezo.entity.LocationMatchDetailEntity;
import com.melrezo.entity.LocationMatchEntity;
import com.melrezo.entity.LocationMatchParamEntity;
import com.melrezo.entity.PaginationEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.MyLocation;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.SharedPreferenceManager;
import com.melrezo.utilility.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself as the TinderCardEntity.Callback of every card it builds, so swipe-up events come
 * back through onSwipeUp.
 */
public class TinderActivity extends SignedInActivity implements TinderCardEntity.Callback {
	/**
	 * Swipe animation time in milliseconds, handed to SwipeDecor in init.
	 */
	private int mAnimationDuration = 300;
    /**
     * Only this request code is acted on in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_LOCATION = 1979 ;
    /**
     * Set by onSwipeUp and cleared by the item remove listener after it undoes the swipe.
     */
    private boolean isToUndo = false;
    private SwipeDirectionalView mSwipeView; 
    private Point cardViewHolderSize;
    /**
     * Key in the "tinder" preferences that records whether the favorite toast has already been
     * shown once.
     */
    private static final String MESSAGE_SHOWN = "messageShown" ;
    /**
     * Holds the most recent match request, replaced on each page fetch.
     */
    private Call<LocationMatchEntity> callLocation;
    private LocationMatchEntity locationMatchEntity;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tinder);
        // Starts the location chain here; init and the card view setup run only later, once a
        // location fix arrives.
        retrieveLocationViaGPS();
        Toolbar toolbar = findViewById(R.id.top_toolbar);
        toolbar.setLogo(R.drawable.melrezo3);
        
        initToolbar();
    }
	
	
	/**
	 * Builds the swipe view and fetches page 1; it runs from showInvokeServiceDialog after a
	 * location was stored in the session.
	 */
	private void init(){
		mSwipeView = findViewById(R.id.swipeView);
		
		Point windowSize = Utils.getDisplaySize(getWindowManager());    
		
		// Screen height picks the space left below the card: above 2400 px it is 140 dp, above
		// 1200 px 150 dp, otherwise 160 dp. For example, a height of 1920 gives 150 dp, so the
		// card is 1920 minus dpToPx(150) tall.
		int bottomMargin = Utils.dpToPx(160);
         
        if(windowSize.y > 2400){
            bottomMargin = Utils.dpToPx(140);
        }else if(windowSize.y > 1200){
            bottomMargin = Utils.dpToPx(150);
        }
         
        mSwipeView.getBuilder()            
       	.setDisplayViewCount(1) 
                .setIsUndoEnabled(true)
                .setSwipeVerticalThreshold(Utils.dpToPx(50)) 
                .setSwipeHorizontalThreshold(Utils.dpToPx(50))
                .setHeightSwipeDistFactor(10)
                .setWidthSwipeDistFactor(5)
                .setSwipeDecor(new SwipeDecor()
                        .setViewWidth(windowSize.x) 
                        .setViewHeight(windowSize.y - bottomMargin)
                        .setViewGravity(Gravity.TOP)
                        .setPaddingTop(20) 
                        .setSwipeAnimTime(mAnimationDuration)
                        .setRelativeScale(0.01f)
                        .setSwipeInMsgLayoutId(R.layout.tinder_swipe_in_msg_view)
                        .setSwipeOutMsgLayoutId(R.layout.tinder_swipe_out_msg_view));
                 
        
        // The same size is given to every card built in initData, so cards match the swipe decor's
        // view size.
        cardViewHolderSize = new Point(windowSize.x, windowSize.y - bottomMargin);
        
        retrieveLocationMatch(1, cardViewHolderSize); 
	}
	

	/**
	 * Adds one card per profile in the page, then rebinds the three buttons and adds a remove
	 * listener. Because it runs once per fetched page, setOnClickListener replaces the old button
	 * handlers, so the accept handler always reads the latest page's pagination.
	 */
	private void initData(final LocationMatchEntity entity, Point cardViewHolderSize) {
		List<LocationMatchDetailEntity> locationMatchDetailEntityList = entity.getLocationMatchDetailEntityList();
        for (LocationMatchDetailEntity profile : locationMatchDetailEntityList) {
        	TinderCardEntity card = new TinderCardEntity(this, profile, cardViewHolderSize, this);
        	mSwipeView.addView(card);
        }
        
        View rejectBtn = findViewById(R.id.rejectBtn);
        rejectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeView.doSwipe(false);
            }
        });
        
        View acceptBtn = findViewById(R.id.acceptBtn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// Resolver count after the swipe tells how many cards remain.
        		Integer previousSize = mSwipeView.getAllResolvers().size();
        		mSwipeView.doSwipe(true);
        		Integer currentSize = mSwipeView.getAllResolvers().size();
        		
        		// Last card left: load the next page of matches if there is one
        		if( currentSize == 1 && entity != null){
        			PaginationEntity pagination = entity.getPaginationEntity();
        			if(pagination != null){
        				Integer currentPage = pagination.getCurrentPage();
        				Integer totalPages = pagination.getTotalNumberPages();
        				// With page 1 of 3 and one card left, this fetches page 2. On the last
        				// page it shows "No more matches" instead.
        				if( currentPage < totalPages){
        					retrieveLocationMatch(currentPage+1, cardViewHolderSize);
        				}else{
        					Snackbar.make(findViewById(android.R.id.content), "No more matches", Snackbar.LENGTH_SHORT).show();
        				}
        			}
        		} 
                System.out.println("jeeee"+ currentSize);
            }
        });

        
        View undoBtn = findViewById(R.id.undoBtn);
        undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeView.undoLastSwipe();
            }
        });
        
        // A swipe up brings the card back
        mSwipeView.addItemRemoveListener(count -> {
				// The flag makes only a swipe reported through onSwipeUp get reverted, not
				// ordinary left or right swipes.
				if(isToUndo){ 
					isToUndo = false; 
					mSwipeView.undoLastSwipe();
				}
		});
	}
	
	private void retrieveLocationViaGPS() {
    	//Clear any cached matches
    	SharedPreferenceManager.removeValue(this, "scrollMatchesEntity");
    	// Without location services, only the dialog is shown and no permission check or fetch
    	// happens.
    	if(!isLocationServiceEnabled()){
			showMessageDialog("Alert", "You need to enable location first", this);
        }else{
        	
        	String rationale = "We need to access your GPS to get your location";
            Permissions.Options options = new Permissions.Options()
                    .setRationaleDialogTitle("Info")
            		.setSettingsDialogTitle("Warning!");
            Permissions.check(this/*context*/, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, rationale, options, new PermissionHandler() {
                @Override
                public void onGranted() {
                    // The location lookup runs only after the fine-location permission is granted.
                    retrieveLocation();
                }
                @Override
                public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                    // permission denied, block the feature.
                	super.onDenied(context, deniedPermissions);
                	// On denial this dialog's OK button sends the user back to PortalActivity.
                	showLocationMessageDialog("Alert", "We need your location to locate matches around you",TinderActivity.this);
                }
            });
        }
    }
	
	/**
	 * Needs gotLocation to have put a LocationEntity under "cuurentLocation" first; the page
	 * number and the coordinates go into the request as a LocationMatchParamEntity.
	 */
	private Call<LocationMatchEntity> retrieveLocationMatchLocal(Integer pageNumArg){
		LocationEntity location = (LocationEntity) SessionEngine.getSession().get("cuurentLocation");
        LocationMatchEntity responseEntity = new LocationMatchEntity();
        responseEntity.setErrorCode("0");
        Double latitude = location.getLatitude();
        Double longitude = location.getLongitude();
        LocationMatchParamEntity matchParamEntity = new LocationMatchParamEntity();
        matchParamEntity.setCurrentPage(pageNumArg);
        // Coordinates are sent as text, so a latitude of 48.85 becomes "48.85".
        matchParamEntity.setLatitude(String.valueOf(latitude));
        matchParamEntity.setLongitude(String.valueOf(longitude));
        return retrieveShuffle(matchParamEntity);
	}
	
	public void retrieveLocationMatch(Integer pageNumArg, final Point cardViewHolderSize) {
		// The call object is kept in callLocation before being enqueued, so the most recent
		// request stays referenced.
		callLocation = retrieveLocationMatchLocal(pageNumArg);
        callLocation.enqueue(new retrofit2.Callback<LocationMatchEntity>() {
			
			@Override
			public void onResponse(Call<LocationMatchEntity> call, final Response<LocationMatchEntity> response) {

                LocationMatchEntity responseEntity = response.body();
				// An error status has no body and, like a failed fetch, adds no cards.
				if(responseEntity != null){
					// Each successful page adds its cards on top of any cards still in the swipe
					// view.
					initData(responseEntity, cardViewHolderSize);
				}
				// onStop has closed and cleared the dialog when the reply comes after it.
				if(progress != null){
					progress.hide();
				}
			}
			
			// A failed request adds no cards and leaves the progress dialog as it is.
			@Override
			public void onFailure(Call<LocationMatchEntity> call, Throwable t) {
				
			}
		});
    }
	
	@Override
    public void showInvokeServiceDialog(final String name) {    
		// Shows the resolved address, then sets up the swipe view and fetches the first page.
		showSnackBarTop(name, -1);
    	init();
    }
	
	private void retrieveLocation(){
    	// The dialog is stored in the shared progress field, so gotLocation and the match reply
    	// can hide it.
    	progress = MessagesUtil.createProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.msg_retrieving_location));
        progress.show();
        MyLocation myLocation = new MyLocation();
        myLocation.getLocation(this, locationResult);
    }
	
    @Override
    public void showLocationMessageDialog(String title, String message, final Activity context){
    	com.melrezo.utilility.CustomDialog.Builder builder = new com.melrezo.utilility.CustomDialog.Builder(context);
		builder.setTitle(title).setMessage(message)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clears activities above PortalActivity and finishes this one, so the user leaves
				// the card screen.
				Intent intentClick = new Intent(getApplication(), PortalActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentClick);
				finish();
			}
		});
		android.app.Dialog dialog = builder.create();
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(context.getResources().getColor(R.color.melreZoDlg)));
		dialog.show();
    }
    
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(final Location location)
        {
        	// MyLocation may report from another thread, so all UI work is moved onto the UI
        	// thread.
        	runOnUiThread(() ->   {
        		if(progress != null){
        			progress.hide();
        			// Nulling progress keeps a later hide from touching this same dialog again.
        			progress = null;
        		}
        		// No fix means an error dialog and no card setup at all.
        		if(location == null){
        			showErrorDialog(TinderActivity.this);
        			return;
        		}
        		Double longitude = location.getLongitude();
        		Double latitude = location.getLatitude();
        		
        		LocationEntity locationEntity = new LocationEntity();
        		// The read time is stored with the fix in milliseconds since the epoch.
        		locationEntity.setDateRead(new Date().getTime());
        		locationEntity.setLatitude(latitude);
        		locationEntity.setLongitude(longitude);
        		String addr = MelreZoUtil.getCompleteAddressString(TinderActivity.this, latitude,longitude);
        		// Must be stored before showInvokeServiceDialog, because init's fetch reads it
        		// back from the session.
        		SessionEngine.getSession().put("cuurentLocation", locationEntity);
        		showInvokeServiceDialog(addr);
                });       
        }
    	
    };
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		MyLocation myLocation = new MyLocation();
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  
                    // A grant starts the same location lookup that the permission library's
                    // onGranted path uses.
                    myLocation.getLocation(this, locationResult);
                } else {
                	String msg = "eeeee";
                	Log.i("erere",msg);
                }
                break;
            }
            
        }
    }
	
	 @Override
	 public void onSwipeUp() {
		// The actual undo happens in the item remove listener once the card has left the stack.
		isToUndo = true;
	}
	
	public void swipeIn(LocationMatchDetailEntity locationMatchDetailEntity) {
		SharedPreferences prefs = getSharedPreferences("tinder",Context.MODE_PRIVATE);
		String matchUserId = locationMatchDetailEntity.getUserId();
		// A blank or missing user id skips both the favorite request and the toast. The id must
		// also be numeric for Long.valueOf to parse it.
		if (matchUserId != null && !StringUtils.isBlank(matchUserId)){
			Call<StatusEntity> statusEntityCall = addToFavorite(Long.valueOf(matchUserId));
			// The favorite request's result is ignored either way, so the toast does not depend on
			// success.
			statusEntityCall.enqueue(new Callback<StatusEntity>() {
				@Override
				public void onFailure(Call<StatusEntity> call, Throwable t) {
				}
				@Override
				public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {

				}
			});
			// The toast appears only for the first favorite ever added; after that the stored flag
			// suppresses it.
			if ( !prefs.getBoolean(MESSAGE_SHOWN, false)) {
				String msg = "Added "+locationMatchDetailEntity.getUsername() + " " +"to favorite";
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				
				 SharedPreferences.Editor editor = prefs.edit();
	             editor.putBoolean(MESSAGE_SHOWN, true);
	             // commit writes synchronously, so the flag is saved before the next swipe checks
	             // it.
	             editor.commit();
			}
		}
		
	}
	
	/**
	 * Rejected cards trigger no request or state change.
	 */
	public void swipeOut(LocationMatchDetailEntity locationMatchDetailEntity) {
	}

}
