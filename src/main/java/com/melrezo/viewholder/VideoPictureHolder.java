/*
 * RecyclerView holder that finds an image view and a video view in the row once, in its
 * constructor, and exposes them as public fields.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

public class VideoPictureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView imageView;
    public VideoView videoView;

    public VideoPictureHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.image_view);
        // The layout must hold a VideoView under video_view, or this assignment throws
        // ClassCastException.
        videoView = itemView.findViewById(R.id.video_view);
    } // Constructor

    /**
     * This method does nothing, and nothing here sets it as a click listener.
     */
    @Override
    public void onClick(View v) {

    } // onClick
} // VideoPictureHolder
