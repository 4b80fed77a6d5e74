/*
 * Shows a profile's pictures and videos in a list, one item per row. Each inflated row gets an
 * ImageView at index 0 and a StyledPlayerView at index 1 of its media container, plus its own
 * ExoPlayer. getView shows one of the two views depending on the entity. Images load through
 * CustomPicasso resized to 800x800, while videos stream through a shared HttpProxyCacheServer into
 * a ProgressiveMediaSource that is prepared but left paused. releasePlayer frees every player and
 * the proxy; refresh swaps in a new list and redraws, while removeImage drops one entry by id
 * without notifying the list.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.danikula.videocache.HttpProxyCacheServer;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.melrezo.action.R;
import com.melrezo.action.ViewGalleryActivity;
import com.melrezo.entity.PictureEntity;
import com.melrezo.entity.ViewProfileMobilePageV3Entity;
import com.melrezo.utilility.CustomPicasso;
import com.melrezo.utilility.UrlService;
import com.melrezo.utilility.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class displays a list of images/videos. Each item in the list corresponds to an image
 */
public class GalleryAdapter extends BaseAdapter {

    /**
     * A single adapter-wide flag, not one per row: addVideoView sets it and removeVideoView clears
     * it.
     */
    private boolean isVideoViewAdded;

    /**
     * Holds the player of the most recently inflated or bound row.
     */
    private ExoPlayer videoPlayer;

    /**
     * Every player built for an inflated row; releasePlayer releases them all.
     */
    private final List<ExoPlayer> videoPlayers = new ArrayList<>();

    /**
     * Built on the first video bind and shut down by releasePlayer.
     */
    private HttpProxyCacheServer proxy;

    /**
     * Rebuilt on every video bind by retrieveProgressiveMediaSource.
     */
    private ProgressiveMediaSource.Factory progressiveMediaSourceFactory;

    /**
     * Created once and then reused by every later progressive source factory.
     */
    private DataSource.Factory dataSourceFactory;

    private LayoutInflater inflater = null;
    /**
     * When false, image rows are made non-clickable and their menu button is hidden.
     */
    private final boolean allowClickable;
    private List<PictureEntity> imageList;
    private final ViewProfileMobilePageV3Entity viewProfileMobilePageEntity;
    private final WeakReference<ViewGalleryActivity> currentActivityWeakRef;

    public GalleryAdapter(ViewGalleryActivity viewGalleryActivity,
                          ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity,
                          boolean allowClickable) {

        this.viewProfileMobilePageEntity = viewProfileMobilePageV3Entity;
        currentActivityWeakRef = new WeakReference<ViewGalleryActivity>(viewGalleryActivity);
        this.allowClickable = allowClickable;

        inflater = (LayoutInflater) viewGalleryActivity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // A null list from the profile becomes an empty one, so getCount returns 0.
        this.imageList = viewProfileMobilePageV3Entity.getListOfImages();

        if (imageList == null) {
            imageList = new ArrayList<PictureEntity>();
        }
    }

    @Override
    public int getCount() {
        return (imageList == null) ? 0 : imageList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the PictureEntity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewGalleryActivity viewGalleryActivity = currentActivityWeakRef.get();
        // Once the activity is gone, the row is returned untouched.
        if (viewGalleryActivity == null || viewGalleryActivity.isFinishing()) {
            // Returns convertView unchanged, or an empty view for a row not yet inflated.
            return convertView != null ? convertView : new View(parent.getContext());
        }

        final PictureEntity entity = imageList.get(position);

        String s3 = entity.getS3();
        final boolean video = entity.isVideo();

        final RelativeLayout mediaContainer;
        final ImageView image;

        final Button viewMenuBtn;
        final View view;
        final ImageView playIcon;
        final StyledPlayerView videoSurfaceView;


        ViewHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.viewgalleryscreen_row, parent, false);

            mediaContainer = view.findViewById(R.id.media_container);
            viewMenuBtn = view.findViewById(R.id.editPicsBtn);
            playIcon = view.findViewById(R.id.playIcon);
            // The ImageView is built in code rather than inflated; the order of the addView calls
            // below fixes the child indices 0 and 1 that enableImage reads.
            image = new ImageView(viewGalleryActivity);
            // A new ExoPlayer is built for every inflated row, and this field is overwritten each
            // time; the list keeps each one for releasePlayer.
            videoPlayer = new ExoPlayer.Builder(viewGalleryActivity).build();
            videoPlayers.add(videoPlayer);
            videoSurfaceView = retrieveStyledPlayerView(viewGalleryActivity);

            holder = new ViewHolder();
            holder.setPlayIcon(playIcon);
            holder.setMediaContainer(mediaContainer);
            holder.setVideoSurfaceView(videoSurfaceView);
            holder.setImage(image);
            holder.setVideoPlayer(videoPlayer);

            view.setTag(holder);

            holder.setViewMenuBtn(viewMenuBtn);

            mediaContainer.addView(image);
            mediaContainer.addView(videoSurfaceView);

        } else {
            // A recycled row reuses its holder's views and player, and the adapter's videoPlayer
            // field is pointed at this row's player before any binding.
            view = convertView;
            holder = (ViewHolder) view.getTag();

            viewMenuBtn = holder.getViewMenuBtn();
            playIcon = holder.getPlayIcon();
            image = holder.getImage();
            videoPlayer = holder.getVideoPlayer();
            videoSurfaceView = holder.getVideoSurfaceView();

            mediaContainer = holder.getMediaContainer();
        }

        // The image is reset on every bind to the placeholder, centred wrap-content params and
        // bottom padding of 10dp rounded to pixels: density 2.0 gives 10*2+0.5=20.5, cast to 20;
        // density 1.5 gives 15.5, cast to 15.
        image.setImageResource(R.drawable.nophotoavailable);
        image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        image.setLayoutParams(params);
        image.setContentDescription(viewGalleryActivity.getString(R.string.image));
        image.setPadding(0, 0, 0, (int) (10 * viewGalleryActivity.getResources().getDisplayMetrics().density + 0.5f));
        final ImageView clickImage = image;
        // A tap opens the activity's image menu for this ImageView.
        image.setOnClickListener(v -> viewGalleryActivity.imageMenu(clickImage));

        if (s3 != null) {

            // Only a key with exactly one ':' is cut: "a:b" becomes "a", "a:b:c" splits into three
            // parts and stays whole, and "a:" splits to ["a"] because split drops trailing empty
            // strings, so it stays "a:".
            if (s3.contains(":")) {
                // keep only the part before ':'
                String[] splitter = s3.split(":");
                if (splitter.length == 2) {
                    s3 = splitter[0];
                }
            }

            playIcon.setVisibility(View.GONE);
            // The entity is stored on the menu button so its click handler can tell which picture
            // it acts on.
            viewMenuBtn.setTag(entity);

            if (!video) {
                String imageUrl = UrlService.retrieveGalleryImageURL(parent.getContext(), s3);

                CustomPicasso.with(viewGalleryActivity)
                        .load(imageUrl)
                        .resize(800, 800)
                        .placeholder(R.drawable.progress_animation)
                        .into(image);

                // Nothing restores clickability here, but allowClickable is final, so every row
                // gets the same treatment.
                if (!allowClickable) {
                    image.setClickable(false);
                    viewMenuBtn.setVisibility(View.GONE);
                }

                image.setTag(s3);
                enableImage(mediaContainer, true);
            } else {

                // Hides the image and shows the player before the video source is attached.
                enableImage(mediaContainer, false);

                String videoURL = UrlService.retrieveVideoURL(viewGalleryActivity,s3);

                // One caching proxy serves every bind of this adapter.
                if (proxy == null) {
                    // 1024*1024*1024 bytes, that is 1 GiB of cached video across all rows.
                    proxy = new HttpProxyCacheServer.Builder(viewGalleryActivity)
                            .maxCacheSize(1024 * 1024 * 1024)       // 1 Gb for cache
                            .build();
                }

                // The player reads from a local proxy address, and the proxy fetches and caches
                // the real URL.
                String proxyUrl = proxy.getProxyUrl(videoURL);

                // The video container is fixed at 800x800 pixels.
                mediaContainer.setLayoutParams(new RelativeLayout.LayoutParams(800,800));
                RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams)mediaContainer.getLayoutParams();
                relLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                mediaContainer.setLayoutParams(relLayoutParams);

                ProgressiveMediaSource progressiveMediaSource = retrieveProgressiveMediaSource(viewGalleryActivity)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(proxyUrl)));

                // setMediaSource replaces whatever a recycled row's player had loaded, and prepare
                // starts buffering the new one.
                videoPlayer.setMediaSource(progressiveMediaSource);
                videoPlayer.prepare();

                videoSurfaceView.setPlayer(videoPlayer);

                addVideoView(mediaContainer, image, videoSurfaceView);


                // Playback stays paused after preparing, so the video waits for the user to press
                // play.
                videoPlayer.setPlayWhenReady(false);

                playIcon.setVisibility(View.GONE);
            }
        } else {

            // Clearing the bitmap also removes the placeholder set above, leaving the background
            // drawable as the only picture.
            image.setImageBitmap(null);
            image.setBackground(viewGalleryActivity.getApplicationContext().getResources().getDrawable(R.drawable.nophotoavailable));

        }

        return view;
    }

    /**
     * Depends on the child order set when the row was inflated; any other layout of the container
     * makes these casts fail.
     */
    private void enableImage(RelativeLayout mediaContainer, boolean enable) {
        ImageView imageView = (ImageView)mediaContainer.getChildAt(0);
        StyledPlayerView exoPlayerView = (StyledPlayerView)mediaContainer.getChildAt(1);

        if (enable) {
            imageView.setVisibility(View.VISIBLE);
            exoPlayerView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            exoPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zoom mode fills the view and crops the video as needed, and the buffering spinner is shown
     * whenever the player buffers.
     */
    private StyledPlayerView retrieveStyledPlayerView(Activity activity) {
        StyledPlayerView styledPlayerView = new StyledPlayerView(activity);
        styledPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        styledPlayerView.setUseArtwork(true);
        styledPlayerView.setDefaultArtwork(activity.getApplicationContext()
                .getResources().getDrawable(R.drawable.nophotoavailable));
        styledPlayerView
                .setBackgroundColor(activity.getResources().getColor(R.color.njcolor));
        styledPlayerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_ALWAYS);

        return styledPlayerView;
    }

    private ProgressiveMediaSource.Factory retrieveProgressiveMediaSource(Activity activity) {
        progressiveMediaSourceFactory = new ProgressiveMediaSource.Factory(retrieveFactory(activity));
        return progressiveMediaSourceFactory;
    }

    /**
     * Lazily creates the DataSource.Factory once and returns the same instance afterwards.
     */
    private DataSource.Factory retrieveFactory(Activity activity) {
        if (dataSourceFactory == null) {
            dataSourceFactory = new DefaultDataSource.Factory(activity);
        }
        return dataSourceFactory;
    }

    /**
     * Returns isVideo of the first picture in the profile whose key equals s3, or false if no key
     * matches.
     */
    private boolean checkIfvideo(String s3) {
        for (PictureEntity picture : viewProfileMobilePageEntity.getListOfImages()) {

            String s3ToCheck = picture.getS3();

            if (s3.equals(s3ToCheck)) {
                return picture.isVideo();
            }
        }

        return false;
    }

    /**
     * Sets the shared flag, then shows the player view fully opaque and hides the image.
     */
    private void addVideoView(RelativeLayout mediaContainer, ImageView image, StyledPlayerView mPlayerView) {
        isVideoViewAdded = true;
        mPlayerView.requestFocus();
        mPlayerView.setVisibility(View.VISIBLE);
        mPlayerView.setAlpha(1);
        image.setVisibility(View.GONE);
    }
    /*
     * Remove the video view
     * Show image view
     * Hide video view
     */
    private void resetVideoView(ImageView imageView, StyledPlayerView mPlayerView) {
        // Runs only when the shared flag is set; the player view is detached from its container
        // before the visibility swap.
        if (isVideoViewAdded) {
            removeVideoView(mPlayerView);

            mPlayerView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag is cleared only when the view was actually found in a parent and removed.
     */
    private void removeVideoView(StyledPlayerView playerView) {
        ViewGroup parent = (ViewGroup) playerView.getParent();
        if (parent == null) {
            return;
        }

        int index = parent.indexOfChild(playerView);

        if (index >= 0) {
            parent.removeViewAt(index);
            isVideoViewAdded = false;
        }
    }

    /**
     * Releases every row's player and shuts the caching proxy down. Clearing the list and nulling
     * the fields makes repeated calls no-ops.
     */
    public void releasePlayer() {
        for (ExoPlayer player : videoPlayers) {
            player.release();
        }
        videoPlayers.clear();
        videoPlayer = null;
        if (proxy != null) {
            proxy.shutdown();
            proxy = null;
        }
    }

    /**
     * Replaces the list, with null becoming empty, then asks the list view to rebind every visible
     * row.
     */
    public void refresh(ViewProfileMobilePageV3Entity viewProfileMobilePageV3Entity) {

        this.imageList = viewProfileMobilePageV3Entity.getListOfImages();

        if (imageList == null) {
            imageList = new ArrayList<PictureEntity>();
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the first picture whose id equals the given id; a null argument throws. With no match,
     * remove(null) is called, which removes nothing unless the list holds a null. No notify method
     * is called.
     */
    public void removeImage(Long imageIdFromWebService) {
        PictureEntity pictureEntityToRemove = null;
        for (PictureEntity imageModel : imageList) {
            if (imageIdFromWebService.equals(imageModel.getId())) {
                pictureEntityToRemove = imageModel;
                break;
            }
        }
        imageList.remove(pictureEntityToRemove);
    }
}
