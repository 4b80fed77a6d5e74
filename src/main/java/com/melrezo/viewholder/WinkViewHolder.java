/*
 * RecyclerView row holder for a wink list. It finds the username, image, location, age and online
 * status views once, at construction, and keeps them in private fields behind getters and setters
 * for an adapter to fill.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

/**
 * WinkViewHolder
 */
public class WinkViewHolder extends RecyclerView.ViewHolder
                                     implements View.OnClickListener {

    private TextView username;
    private ImageView image;
    private TextView location;
    private TextView age;
    private TextView onlineStatus;

    /**
     * Constructor
     * @param itemView
     */
    public WinkViewHolder(View itemView) {
        super(itemView);

        // The _ws ids are the same ones MyMatchesViewHolder uses, so both holders can work with
        // one row layout.
        username = itemView.findViewById(R.id.username_ws);
        image = itemView.findViewById(R.id.list_image_ws);
        location = itemView.findViewById(R.id.location_ws);
        age = itemView.findViewById(R.id.age_ws);
        // The online status uses onlineStatus, the id PortalViewHolder also uses, rather than a
        // _ws id.
        onlineStatus = itemView.findViewById(R.id.onlineStatus);

    } // WinkViewHolder

    // GETTERS & SETTERs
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

    public ImageView getImage() {
        return image;
    } // getImage

    public void setImage(ImageView image) {
        this.image = image;
    } // setImage

    public TextView getOnlineStatus() {
        return onlineStatus;
    } // getOnlineStatus

    /**
     * Only the stored reference changes, and the widget shown in the row stays the one the
     * constructor found.
     */
    public void setOnlineStatus(TextView onlineStatus) {
        this.onlineStatus = onlineStatus;
    } // setOnlineStatus

    /**
     * This method is empty, and nothing in this class sets the holder as a click listener.
     */
    @Override
    public void onClick(View v) {

    } // onClick

} // WinkViewHolder
