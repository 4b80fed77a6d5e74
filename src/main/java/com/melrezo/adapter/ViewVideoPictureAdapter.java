/*
 * Shows the pictures of a VideoPictureEntity in a RecyclerView, where one marked entry is played
 * as a video instead of being loaded as an image. Each holder has both an ImageView and a
 * VideoView, and binding makes exactly one of them visible. Image entries are loaded with Picasso
 * from a URL built by UrlService. The video entry plays from a fixed URI with a MediaController,
 * and a tap toggles playback.
 */
package com.melrezo.adapter;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;
import com.melrezo.action.ViewVideoPictureActivity;
import com.melrezo.entity.VideoPictureEntity;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.VideoPictureHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class ViewVideoPictureAdapter extends RecyclerView.Adapter<VideoPictureHolder> {

    /**
     * Taken from the entity at construction; a null list shows no rows.
     */
    private List<String> imageList;


    private final WeakReference<ViewVideoPictureActivity> currentActivityWeakRef;

    public ViewVideoPictureAdapter(final ViewVideoPictureActivity activity, VideoPictureEntity entity) {
        currentActivityWeakRef = new WeakReference<>(activity);
        imageList = entity.getImageList();
    }

    @Override
    public VideoPictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewvideopicture_row, parent, false);
        return new VideoPictureHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoPictureHolder holder, int position) {

        ViewVideoPictureActivity activity = currentActivityWeakRef.get();
        if (activity != null && !activity.isFinishing()) {
            String entry = imageList.get(position);
            // Any entry containing this marker is shown as the video, and the fixed URI below is
            // used whatever else the entry holds.
            if (entry.contains("af7cb67d-e2f3-4d71-9011-cacee4bf2176")) {
                holder.imageView.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.VISIBLE);
                Uri videoUri = Uri.parse("https://cdn.example/af7cb67d-e2f3-4d71-9011-cacee4bf2176.mp4");

                holder.videoView.setVideoURI(videoUri);
                // A new MediaController is created on every bind of the video row.
                MediaController mediaController = new MediaController(activity);
                holder.videoView.setMediaController(mediaController);
                // A tap starts playback if it is idle, and otherwise pauses it, keeping the player
                // so a later tap plays again.
                holder.videoView.setOnClickListener(v -> {
                    if (!holder.videoView.isPlaying()) {
                        holder.videoView.start();
                    } else {
                        holder.videoView.pause();
                    }
                });

                // When the first frame renders, playback is paused and rewound, so the start from
                // the prepared listener only shows a still first frame until the user taps.
                holder.videoView.setOnInfoListener((mp, what, extra) -> {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        holder.videoView.pause();
                        holder.videoView.seekTo(0);
                    }
                    return false;
                });


                holder.videoView.setOnPreparedListener(mp -> holder.videoView.start());
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.videoView.setVisibility(View.GONE);
                // Only the part before the first colon is used as the image key, so "a:b" becomes
                // "a"; an entry without a colon is used whole.
                String[] split = entry.split(":");

                String url;
                if (split.length > 1) {
                    entry = split[0];
                }

                url = UrlService.retrieveImageURL(activity, entry);
                Picasso.with(activity)
                        .load(url)
                        .fit()
                        .placeholder(R.drawable.progress_animation)
                        .into(holder.imageView);
            }

        }
    }

    @Override
    public int getItemCount() {
        if (imageList != null) {
            return imageList.size();
        }
        return 0;
    }
}
