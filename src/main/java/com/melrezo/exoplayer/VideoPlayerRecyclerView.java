/*
 * A RecyclerView that moves one lazily built ExoPlayer and its StyledPlayerView from row to row.
 * playVideo and detachPlayerView share the state in playPosition, playingRow and hiddenImage.
 * playVideo sets that state when it inserts the player view. detachPlayerView clears it, restores
 * the image and stops playback, both before every switch and when the playing row leaves the
 * window. setMediaObjects must have run before a layout or idle scroll can play anything, and the
 * layout manager has to be a LinearLayoutManager for the cast in playVideo.
 */
package com.melrezo.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.melrezo.model.MediaObject;
import com.melrezo.viewholder.VideoPictureHolder;

import java.util.ArrayList;

/**
 * Plays the video of the most visible row once scrolling stops (and after the first layout). The
 * one player view takes the place of that row's image; rows without a media URL play nothing.
 */
public class VideoPlayerRecyclerView extends RecyclerView {

    private ArrayList<MediaObject> mediaObjects;
    private ExoPlayer player;
    private StyledPlayerView playerView;
    private ImageView hiddenImage;
    /**
     * The item view that holds the player view, compared by identity in the detach listener; it is
     * null whenever the player view is not inserted.
     */
    private View playingRow;
    /**
     * Adapter position last chosen by playVideo, which may be a row that plays nothing because it
     * has no URL or no holder. Keeping such a row here stops playVideo from retrying it until
     * another row wins.
     */
    private int playPosition = NO_POSITION;
    /**
     * Set on the first layout that has children, so later layouts do not trigger another choice.
     */
    private boolean laidOut;

    public VideoPlayerRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Clearing playPosition as well lets the next idle scroll pick this position again
                // once the row comes back.
                if (view == playingRow) {
                    detachPlayerView();
                    playPosition = NO_POSITION;
                }
            }
        });
    }

    public void setMediaObjects(ArrayList<MediaObject> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout with children is when rows have positions and sizes to measure; post
        // defers the measurement until this layout pass has returned.
        if (!laidOut && getChildCount() > 0) {
            laidOut = true;
            post(this::playVideo);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            playVideo();
        }
    }

    private void playVideo() {
        // A layout manager of another type throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null || mediaObjects == null) {
            return;
        }
        int best = NO_POSITION;
        int bestHeight = 0;
        int last = layoutManager.findLastVisibleItemPosition();
        // On an empty list findFirstVisibleItemPosition gives NO_POSITION, which ends the loop at
        // once and leaves best at NO_POSITION.
        for (int i = layoutManager.findFirstVisibleItemPosition(); i != NO_POSITION && i <= last; i++) {
            View child = layoutManager.findViewByPosition(i);
            if (child == null) {
                continue;
            }
            // The child's span is clipped to the 0..getHeight() range of this view. Example: a
            // child from top -100 to bottom 300 in a 1000-pixel view gives min(300,1000) -
            // max(-100,0) = 300. A hidden child gives zero or less and never wins, and on a tie
            // the earlier position wins because the test is strict.
            int visible = Math.min(child.getBottom(), getHeight()) - Math.max(child.getTop(), 0);
            if (visible > bestHeight) {
                bestHeight = visible;
                best = i;
            }
        }
        // If the winner is unchanged, including NO_POSITION both times, current playback is left
        // untouched.
        if (best == playPosition) {
            return;
        }
        // Detaching before the new position is recorded restores the old row's image and stops the
        // player, even when the new row turns out to be unplayable.
        detachPlayerView();
        playPosition = best;
        if (best == NO_POSITION) {
            return;
        }
        String url = mediaObjects.get(best).getMedia_url();
        VideoPictureHolder holder = (VideoPictureHolder) findViewHolderForAdapterPosition(best);
        // Nothing plays when the URL is null or empty or no holder is found, yet playPosition
        // keeps this row.
        if (url == null || url.isEmpty() || holder == null) {
            return;
        }
        if (player == null) {
            player = new ExoPlayer.Builder(getContext()).build();
            playerView = new StyledPlayerView(getContext());
            playerView.setPlayer(player);
        }
        hiddenImage = holder.imageView;
        // The player view is inserted at the image's index in the image's parent, at the image's
        // current pixel height, so the row keeps its size once the image is set to GONE.
        ViewGroup parent = (ViewGroup) hiddenImage.getParent();
        parent.addView(playerView, parent.indexOfChild(hiddenImage),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hiddenImage.getHeight()));
        hiddenImage.setVisibility(GONE);
        playingRow = holder.itemView;
        // The new item replaces whatever the previous row had queued; prepare starts loading and
        // playWhenReady starts playback once it is ready.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void detachPlayerView() {
        // The parent is checked because the view also exists before its first insertion and after
        // each removal.
        if (playerView != null && playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        if (hiddenImage != null) {
            hiddenImage.setVisibility(VISIBLE);
            hiddenImage = null;
        }
        playingRow = null;
        if (player != null) {
            // stop keeps the player for reuse; only releasePlayer frees it.
            player.stop();
        }
    }

    /**
     * After release the next playable row builds a new player and view, and clearing playPosition
     * lets the same row play again.
     */
    public void releasePlayer() {
        detachPlayerView();
        if (player != null) {
            player.release();
            player = null;
            playerView = null;
        }
        playPosition = NO_POSITION;
    }
}
