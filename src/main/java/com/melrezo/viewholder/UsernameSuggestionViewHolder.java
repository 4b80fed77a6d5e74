/*
 * Holds the username text and image views of one username suggestion row, found once in the
 * constructor by their _ws ids.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

/**
 * UsernameSuggestionViewHolder holds a username and its image
 */
public class UsernameSuggestionViewHolder extends RecyclerView.ViewHolder {
    private TextView username;
    private ImageView image;

    /**
     * Constructor
     * @param itemView
     */
    public UsernameSuggestionViewHolder(View itemView) {
        super(itemView);

        // The fields are private and have no getters, so only this class can reach these views.
        username = itemView.findViewById(R.id.username_ws);
        image = itemView.findViewById(R.id.list_image_ws);
    }

}//  UsernameSuggestionViewHolder
