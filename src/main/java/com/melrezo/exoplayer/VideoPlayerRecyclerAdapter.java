/*
 * Binds a list of media objects to rows that show each object's thumbnail, loaded through the
 * given Glide request manager. Each bind resets the row to image-only, so a recycled holder never
 * shows a video view left over from an earlier position.
 */
package com.melrezo.exoplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.melrezo.action.R;
import com.melrezo.model.MediaObject;
import com.melrezo.viewholder.VideoPictureHolder;

import java.util.ArrayList;

/**
 * One row per media object showing its thumbnail. VideoPlayerRecyclerView puts the player over the
 * row it plays.
 */
public class VideoPlayerRecyclerAdapter extends RecyclerView.Adapter<VideoPictureHolder> {

    /**
     * Stored by reference with no copy, so binds and getItemCount follow whatever the caller's
     * list holds at that moment.
     */
    private final ArrayList<MediaObject> mediaObjects;
    private final RequestManager requestManager;

    public VideoPlayerRecyclerAdapter(ArrayList<MediaObject> mediaObjects, RequestManager requestManager) {
        this.mediaObjects = mediaObjects;
        this.requestManager = requestManager;
    }

    @Override
    public VideoPictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewvideopicture_row, parent, false);
        return new VideoPictureHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoPictureHolder holder, int position) {
        holder.videoView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        requestManager.load(mediaObjects.get(position).getThumbnail()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mediaObjects.size();
    }
}
