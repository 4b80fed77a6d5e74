/*
 * Holds the views of one user row in a RecyclerView list: name, age, distance, picture, what the
 * user is looking for, and online status. The constructor looks up each view once by id in the row
 * layout. An adapter can then fill these views on every bind without searching the layout again.
 */
package com.melrezo.utilility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

public class MatchLocationRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * The fields are package-private, so classes in this package can reach them directly as well
     * as through the getters.
     */
    TextView username;
    TextView age;
    TextView distance;
    ImageView image;
    TextView lookingFor;
    TextView onlineStatus;

    public MatchLocationRecyclerViewHolder( View v) {
        super(v);
        username = v.findViewById (R.id.username_ws);
        image =  v.findViewById(R.id.list_image_ws);
        distance = v.findViewById (R.id.distance_ws);
        age =  v.findViewById(R.id.age_ws);
        onlineStatus =  v.findViewById(R.id.onlinenow);
        lookingFor =  v.findViewById(R.id.lookingForMatch_ws);

    }

    public TextView getUsername() {
        return username;
    }

    /**
     * The setters only swap the stored reference and do not change the row layout.
     */
    public void setUsername(TextView username) {
        this.username = username;
    }

    public TextView getAge() {
        return age;
    }

    public void setAge(TextView age) {
        this.age = age;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public TextView getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(TextView lookingFor) {
        this.lookingFor = lookingFor;
    }

    public TextView getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(TextView onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public TextView getDistance() {
        return distance;
    }

    public void setDistance(TextView distance) {
        this.distance = distance;
    }
}
