/*
 * RecyclerView view holder that looks up the six child views of one suggestion row once, when the
 * holder is created, so binding code can reach them through getters without searching the row
 * again.
 */
package com.melrezo.utilility;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

public class SuggestionsRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * The fields are package-private, so classes in this package can read them directly as well as
     * through the getters.
     */
    TextView username;
    ImageView image;
    TextView age;
    TextView onlineStatus;
    TextView location;
    ImageButton closeSuggestionButton;

    /**
     * Each lookup relies on the inflated row layout holding these ids; an id the layout lacks
     * leaves its field null here instead of failing, and the error only shows when that view is
     * used.
     */
    public SuggestionsRecyclerViewHolder(View itemView) {
        super(itemView);
        username = itemView.findViewById(R.id.username_ws);
        image = itemView.findViewById(R.id.list_image_ws);
        age = itemView.findViewById(R.id.age_ws);
        onlineStatus = itemView.findViewById(R.id.onlinenow);
        location = itemView.findViewById(R.id.location_ws);
        closeSuggestionButton = itemView.findViewById(R.id.closeBtn);
    }

    public TextView getUsername() {
        return username;
    }

    /**
     * The setters only swap the reference this holder keeps; the row's layout still holds the view
     * found in the constructor.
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

    public TextView getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(TextView onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public TextView getLocation() {
        return location;
    }

    public void setLocation(TextView location) {
        this.location = location;
    }

    public ImageButton getCloseSuggestionButton() {
        return closeSuggestionButton;
    }

    public void setCloseSuggestionButton(ImageButton closeSuggestionButton) {
        this.closeSuggestionButton = closeSuggestionButton;
    }
}
