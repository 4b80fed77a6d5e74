/*
 * Shows location-based matches in a RecyclerView: each row gets the person's age, distance in
 * miles, what they are looking for, username, online status and photo, and tapping a row asks the
 * hosting RestActivity to open that user's profile. The adapter keeps the caller's list rather
 * than a copy, so addResult appends into that same list before redrawing. Binding is skipped while
 * the weakly held activity is gone or finishing.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.R;
import com.melrezo.action.RestActivity;
import com.melrezo.entity.LocationMatchDetailEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.MatchLocationRecyclerViewHolder;
import com.melrezo.utilility.UrlService;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class MatchLocationRecyclerLazyAdapter extends RecyclerView.Adapter<MatchLocationRecyclerViewHolder> {

    private final List<LocationMatchDetailEntity> tempList;
    /**
     * Weak, so the adapter does not keep a finished activity in memory.
     */
    private final WeakReference<Activity> currentActivityWeakRef;

	public MatchLocationRecyclerLazyAdapter(Activity activity, List<LocationMatchDetailEntity> tempList) {
			super();
			this.currentActivityWeakRef = new WeakReference<>(activity);
			this.tempList = tempList;
		}

		@Override
	public MatchLocationRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.locationmatch_row, parent, false);
		return new MatchLocationRecyclerViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MatchLocationRecyclerViewHolder holder, int position) {

    	Activity currentActivity = currentActivityWeakRef.get();

	    // When the activity is gone, the row keeps the content of its previous bind.
	    if (currentActivity == null || currentActivity.isFinishing()) {
		    return;
	    }

		LocationMatchDetailEntity locationMatchDetailEntity = tempList.get(position);

		Integer distance = locationMatchDetailEntity.getDistance();
		String age = locationMatchDetailEntity.getAge();
		String lookingFor = locationMatchDetailEntity.getLookingFor();
		String username = locationMatchDetailEntity.getUsername();
		String s3 = locationMatchDetailEntity.getS3();

		holder.getAge().setText(age);
		// String concatenation turns a distance of 12 into "12 miles away"; a null distance prints
		// as "null miles away".
		holder.getDistance().setText(""+ distance +" miles away");
		holder.getLookingFor().setText(lookingFor);
		holder.getUsername().setText(username);
        
		retrieveFirebaseStatus(username, holder.getOnlineStatus());
        
        ImageView image = holder.getImage();
        if (!StringUtils.isBlank(s3)) {
	        String imageUrl = UrlService.retrieveImageURL(currentActivity, s3);
	        Picasso.with(currentActivity)
			        .load(imageUrl)
			        .fit()
			        .placeholder(R.drawable.progress_animation)
			        .into(image);


		} else {
			// Cancelling stops a slower photo request for the row's earlier item from replacing
			// the no-photo image.
			Picasso.with(currentActivity).cancelRequest(image);
			image.setImageBitmap(null);
			image.setImageResource(R.drawable.nophotoavailable);
        }
  
		// The username comes from the tag at tap time, so a recycled row opens the profile it
		// shows now; the activity must be a RestActivity or the cast throws ClassCastException.
		holder.itemView.setOnClickListener(view -> {
			String toUsername = ((LocationMatchDetailEntity) view.getTag()).getUsername();
			((RestActivity)currentActivity).invokeViewProfile(toUsername, null, false);
		});
    
        holder.itemView.setTag(locationMatchDetailEntity);
	}

	private void retrieveFirebaseStatus( String username, TextView statusField) {
		FirebaseOnlineUtility.retrieveFirebaseStatus( username, statusField);

	}

	@Override
	public int getItemCount() {
		return tempList.size();
	}

	public void addResult(List<LocationMatchDetailEntity> newTempList) {
		// The new items are appended to the list the caller passed in, so that caller sees them
		// too.
		if ( tempList != null) {
			tempList.addAll(newTempList);
			notifyDataSetChanged();
		}

	}

}
