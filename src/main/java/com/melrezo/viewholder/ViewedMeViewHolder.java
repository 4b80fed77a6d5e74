/*
 * RecyclerView row holder for a list of users who viewed a profile. The constructor looks up the
 * username, image, age, viewed date, location and online views from the inflated row. Private
 * fields keep them, and getters and setters let an adapter bind or replace them.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

/**
 * ViewedMeViewHolder
 */
public class ViewedMeViewHolder extends RecyclerView.ViewHolder
                                   implements View.OnClickListener  {

    /**
     * These explicit null initializers run before the constructor body, which then overwrites each
     * field with its lookup result.
     */
    private TextView username = null;
    private TextView location = null;
    private TextView age = null;
    private TextView dateViewed = null;
    private ImageView image = null;
    private TextView onlineNow = null;


    /**
     * Constructor
     * @param itemView
     */
    public ViewedMeViewHolder(View itemView) {
        super(itemView);

        username = itemView.findViewById(R.id.username_ws);
        image = itemView.findViewById(R.id.list_image_ws);
        age = itemView.findViewById(R.id.age_ws);
        // date_viewed_ws must be a TextView in the row layout, or this assignment throws
        // ClassCastException.
        dateViewed = itemView.findViewById(R.id.date_viewed_ws);
        location = itemView.findViewById(R.id.location_ws);

        // onlineNow comes from online_sr, while the other lookups use _ws ids, so the row layout
        // must define both naming sets.
        onlineNow = itemView.findViewById(R.id.online_sr);
    }

    // GETTERS & SETTERS
    public TextView getUsername() {
        return username;
    } // getUsername

    public void setUsername(TextView username) {
        this.username = username;
    } // setUsername

    public TextView getLocation() {
        return location;
    } // getLocation

    public void setLocation(TextView location) {
        this.location = location;
    } // setLocation

    public TextView getAge() {
        return age;
    } // getAge

    public void setAge(TextView age) {
        this.age = age;
    } // setAge

    public TextView getDateViewed() {
        return dateViewed;
    } // getDateViewed

    public void setDateViewed(TextView dateViewed) {
        this.dateViewed = dateViewed;
    } // setDateViewed

    public ImageView getImage() {
        return image;
    } // getImage

    public void setImage(ImageView image) {
        this.image = image;
    } // setImage

    /**
     * This returns the view found under online_sr, or null if the layout lacked it.
     */
    public TextView getOnlineNow() {
        return onlineNow;
    } // getOnlineNow

    public void setOnlineNow(TextView onlineNow) {
        this.onlineNow = onlineNow;
    } // setOnlineNow



    /**
     * This method has an empty body, and the constructor does not register the holder as a
     * listener.
     */
    @Override
    public void onClick(View v) {

    } // onClick
} // ViewedMeViewHolder
