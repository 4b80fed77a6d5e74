/*
 * Displays a list of ViewedMeEntity records in a RecyclerView. onCreateViewHolder inflates the row
 * layout into a ViewedMeViewHolder, and onBindViewHolder copies username, location, age, date and
 * photo into it and starts the online-status lookup. The activity is held only weakly and is
 * checked on every bind. A row click reads the entity back from the item view's tag and opens that
 * user's profile through the hosting RestActivity.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.R;
import com.melrezo.action.RestActivity;
import com.melrezo.entity.ViewedMeEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.ViewedMeViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class ViewedMeLazyAdapter extends RecyclerView.Adapter<ViewedMeViewHolder> {

    /**
     * Weak, so the adapter does not keep a closed activity reachable; onBindViewHolder resolves it
     * again on each bind.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * The caller's list reference is kept as given and may be null, which getItemCount treats as
     * empty.
     */
    private final List<ViewedMeEntity> data;

    public ViewedMeLazyAdapter(Activity activity, List<ViewedMeEntity> data) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.data = data;
    }

    @NonNull
    @Override
    public ViewedMeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewedmescreen_row, parent, false);
        return new ViewedMeViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewedMeViewHolder holder, int position) {
        Activity activity = activityWeakReference.get();
        // A recycled row bound while the activity is gone or finishing keeps its previous content,
        // since nothing below runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewedMeEntity entity = data.get(position);

        String username = entity.getUsername();
        String country = entity.getCountry();
        String city = entity.getCity();
        String state = entity.getState();
        String imgUrl = entity.getS3();
        String age = entity.getAge();
        String dateViewed = entity.getDateViewed();

        holder.getUsername().setText(username);
        // Location is joined with commas: city Austin, state TX and country US give
        // "Austin,TX,US", while a blank country drops the last part and gives "Austin,TX".
        if (StringUtils.isBlank(country) == false) {
            holder.getLocation().setText(city + "," + state + "," + country);
        } else {
            holder.getLocation().setText(city + "," + state);
        }
        if (StringUtils.isBlank(age) == false) {
            holder.getAge().setText(age);
        } else {
            holder.getAge().setText("N/A");
        }
        ImageView image = holder.getImage();
        // A blank S3 value skips the network load; otherwise Picasso fits the image to the view
        // and shows the progress animation until the image arrives.
        if (StringUtils.isBlank(imgUrl) == false) {
            String url = UrlService.retrieveImageURL(activity, imgUrl);
            Picasso.with(activity).load(url).fit().placeholder(R.drawable.progress_animation).into(image);
        } else {
            // A pending load is cancelled and the old bitmap cleared first, then the fallback
            // drawable is shown in place of a photo.
            Picasso.with(activity).cancelRequest(image);
            image.setImageBitmap(null);
            image.setImageResource(R.drawable.nophotoavailable);
        }
        retrieveFirebaseStatus(username, holder.getOnlineNow());
        // The listener reads the entity from the tag, not the local variable. The tag is set at
        // the end of this method, before any click can fire. A click requires the activity to be a
        // RestActivity.
        holder.itemView.setOnClickListener((view) -> {
            ViewedMeEntity clickedEntity = (ViewedMeEntity) view.getTag();
            String clickedUsername = clickedEntity.getUsername();
            ((RestActivity) activity).invokeViewProfile(clickedUsername,null,false);
        });
        holder.getDateViewed().setText(dateViewed);
        holder.itemView.setTag(entity);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (data != null)
            return data.size();
        else
            return 0;
    }

    private void retrieveFirebaseStatus(String username, TextView onlineNow) {
        FirebaseOnlineUtility.retrieveFirebaseStatus(username, onlineNow);
    }
}
