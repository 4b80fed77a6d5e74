/*
 * Shows WinkEntity items in a RecyclerView, one winkscreen_row layout per item. Location and age
 * are shown exactly as stored, and the list can be swapped later. updateData replaces the backing
 * list and asks RecyclerView to rebind every row. onBindViewHolder then fills name, location, age
 * and photo, starts the online-status lookup and tags the item view with its entity for the click
 * handler.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.R;
import com.melrezo.action.RestActivity;
import com.melrezo.entity.WinkEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.WinkViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class WinkLazyAdapter extends RecyclerView.Adapter<WinkViewHolder> {

    private List<WinkEntity> data;
    private LayoutInflater inflater = null;
    /**
     * Held weakly; a missing or finishing activity makes onBindViewHolder return and leaves the
     * row unchanged.
     */
    private final WeakReference<Activity> activityWeakReference;
    public WinkLazyAdapter(Activity a, List<WinkEntity> data) {
        this.activityWeakReference = new WeakReference<>(a);
        this.data = data;
        this.inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Replaces the list reference, then notifyDataSetChanged rebinds all visible rows, since no
     * finer-grained change is reported.
     */
    public void updateData ( List<WinkEntity> data){
        this.data = data;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public WinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.winkscreen_row, parent, false);
        return new WinkViewHolder(view);
    }
    @Override
    public void onBindViewHolder(WinkViewHolder holder, int position) {
        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WinkEntity entity = data.get(position);
        String username = entity.getUsername();
        String imgUrl = entity.getS3();
        String location = entity.getLocation();
        String age = entity.getAge();

        holder.getUsername().setText(username);
        holder.getLocation().setText(location);
        holder.getAge().setText(age);
        // For a blank image value, any pending Picasso load into this recycled view is cancelled
        // first, so an older request cannot overwrite the fallback drawable.
        if ( StringUtils.isBlank(imgUrl) == false ){
            String url = UrlService.retrieveImageURL(activity,imgUrl);
            Picasso.with(activity).load(url).fit().placeholder(R.drawable.progress_animation).into(holder.getImage());
        } else {
            Picasso.with(activity).cancelRequest(holder.getImage());
            holder.getImage().setImageBitmap(null);
            holder.getImage().setImageResource(R.drawable.nophotoavailable);
        }
        // Reads the entity from the item's tag, which is set at the end of this bind, and needs
        // the activity to be a RestActivity.
        holder.itemView.setOnClickListener((view) -> {
            WinkEntity clickedEntity = (WinkEntity) view.getTag();
            String clickedUsername = clickedEntity.getUsername();
            ((RestActivity) activity).invokeViewProfile(clickedUsername,null,false);
        });
        retrieveFirebaseStatus(username, holder.getOnlineStatus());
        holder.itemView.setTag(entity);

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if ( data != null )
            return data.size();
        else
            return 0;
    }


    private void retrieveFirebaseStatus ( String username, TextView onlineStatus ){
        FirebaseOnlineUtility.retrieveFirebaseStatus(username,onlineStatus);
    }
}
