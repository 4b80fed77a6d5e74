/*
 * RecyclerView row holder for a match list. The constructor looks up the username, image, age,
 * online status, looking-for and location views once from the inflated row, using the _ws ids.
 * Private fields keep those views, and getters and setters give an adapter access to them.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

/**
 * MyMatchesViewHolder
 */
public class MyMatchesViewHolder extends RecyclerView.ViewHolder
                                   implements View.OnClickListener {

    private TextView username;
    private ImageView image;
    private TextView lookingFor;
    private TextView onlineStatus;
    private TextView age;
    private TextView location;

    /**
     * Constructor
     * @param itemView
     */
    public MyMatchesViewHolder(View itemView) {
        super(itemView);

        // These ids carry the _ws suffix, so the row layout must define username_ws,
        // list_image_ws, age_ws and location_ws.
        username = itemView.findViewById(R.id.username_ws);
        image = itemView.findViewById(R.id.list_image_ws);
        age = itemView.findViewById(R.id.age_ws);
        // The online indicator uses the id onlinenow, with no suffix, unlike the other lookups
        // here.
        onlineStatus = itemView.findViewById(R.id.onlinenow);
        // lookingFor reads lookingForMatch_ws, and a layout without that id leaves the field null.
        lookingFor = itemView.findViewById(R.id.lookingForMatch_ws);

        location = itemView.findViewById(R.id.location_ws);
    } // MyMatchesViewHolder

    // GETTERS & SETTERS
    public TextView getUsername() {
        return username;
    } // getUsername

    public void setUsername(TextView username) {
        this.username = username;
    } // setUsername

    public TextView getAge() {
        return age;
    } // getAge

    public void setAge(TextView age) {
        this.age = age;
    } // setAge

    public TextView getLocation() {
        return location;
    } // getLocation

    public void setLocation(TextView location) {
        this.location = location;
    } // setLocation

    public ImageView getImage() {
        return image;
    } // getImage

    public void setImage(ImageView image) {
        this.image = image;
    } // setImage

    public TextView getLookingFor() {
        return lookingFor;
    } // getLookingFor

    public void setLookingFor(TextView lookingFor) {
        this.lookingFor = lookingFor;
    } // setLookingFor

    public TextView getOnlineStatus() {
        return onlineStatus;
    } // getOnlineStatus

    public void setOnlineStatus(TextView onlineStatus) {
        this.onlineStatus = onlineStatus;
    } // setOnlineStatus

    /**
     * This method has an empty body, and the constructor does not set it as a listener, so clicks
     * handled here have no effect.
     */
    @Override
    public void onClick(View v) {

    } // onClick

} // MyMatchesViewHolder
