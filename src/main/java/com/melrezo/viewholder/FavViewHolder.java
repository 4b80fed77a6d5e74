/*
 * Row holder for a RecyclerView list. It looks up the username, online status, age, location and
 * image views once, in the constructor, and exposes them as public fields for an adapter to fill.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

public class FavViewHolder extends RecyclerView.ViewHolder
                           implements View.OnClickListener  {

    public TextView username;
    public TextView age;
    public TextView location;
    public TextView onlineStatus;
    public ImageView image;

    /**
     * Constructor
     * @param itemView
     */
    public FavViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated row has no view with that id, so the field
        // would then be null.
        username = itemView.findViewById(R.id.username_sr);
        onlineStatus = itemView.findViewById(R.id.online_sr);
        age = itemView.findViewById(R.id.age_sr);
        location = itemView.findViewById(R.id.location_sr);
        // This row uses the id "image", while the other holders use the list_image names.
        image = itemView.findViewById(R.id.image);
    }

    /**
     * This method does nothing, and it only receives clicks if code elsewhere passes this holder
     * to setOnClickListener.
     */
    @Override
    public void onClick(View v) {

    } // onClick
} // FavViewHolder
