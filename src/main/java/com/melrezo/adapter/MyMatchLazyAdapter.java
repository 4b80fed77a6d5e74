/*
 * Lists the user's matches in a RecyclerView, binding each match's username, age, location with
 * country, online status and photo into a row. Tapping a row asks the hosting RestActivity to open
 * that user's profile. The list passed in is kept as is, not copied, and binding is skipped while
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
import com.melrezo.entity.MyMatchEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.MyMatchesViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyMatchLazyAdapter extends RecyclerView.Adapter<MyMatchesViewHolder>{

	private final List<MyMatchEntity> data;
	private final WeakReference<Activity> currentActivityWeakRef;

	public MyMatchLazyAdapter(Activity activity, List<MyMatchEntity> data) {
		this.currentActivityWeakRef = new WeakReference<>( activity);
		this.data = data;

	}
	
	@Override
	public MyMatchesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mymatchscreen_row, parent, false);
		return new MyMatchesViewHolder(view);

	}


	@Override
	public void onBindViewHolder(MyMatchesViewHolder holder, int position) {

		Activity currentActivity = currentActivityWeakRef.get();

		// If the activity is gone, the row keeps what an earlier bind put into it.
		if ( currentActivity == null || currentActivity.isFinishing()) {
			  return;
		}
		MyMatchEntity myMatchEntity = data.get(position);

		String username = myMatchEntity.getUsername();

		String age = myMatchEntity.getAge();
		// A blank or null age is shown as "N/A".
		if ( StringUtils.isBlank(age)) {
			holder.getAge().setText("N/A");
		} else {
			holder.getAge().setText((age));
		}

		holder.getUsername().setText(username);

		String location = myMatchEntity.getLocation();
		String country = myMatchEntity.getCountry();

			// "Lyon" and "France" become "Lyon,France"; a null part prints as "null".
			holder.getLocation().setText((location)+ "," + country);

		retrieveFirebaseStatus(username, holder.getOnlineStatus());

		String image = myMatchEntity.getS3();
		ImageView photoView = holder.getImage();
		if (!StringUtils.isBlank(image)) {

			String imageUrl = UrlService.retrieveImageURL(currentActivity, image);
			Picasso.with(currentActivity)
					.load(imageUrl)
					.fit()
					.placeholder(R.drawable.progress_animation)
					.into(photoView);

		} else {
			// Cancelling first stops a pending photo load for the row's earlier item from covering
			// the no-photo image.
			Picasso.with(currentActivity).cancelRequest(photoView);
			photoView.setImageBitmap(null);
			photoView.setImageResource(R.drawable.nophotoavailable);
		}

		// Reads the match from the row's tag at tap time, so recycled rows open the right profile;
		// the activity must be a RestActivity or the cast throws ClassCastException.
		holder.itemView.setOnClickListener(view -> {
			String toUsername = ((MyMatchEntity) view.getTag()).getUsername();
			((RestActivity)currentActivity).invokeViewProfile(toUsername, null, false);
		});

		holder.itemView.setTag(myMatchEntity);
	}

	private void retrieveFirebaseStatus( String username, TextView statusField) {

		FirebaseOnlineUtility.retrieveFirebaseStatus( username, statusField);
	}


	@Override
	public int getItemCount() {
		if ( data != null) {
			return data.size();
		} else {
			return 0;
		}
	}
   
}
