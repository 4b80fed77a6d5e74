/*
 * Plain container for the widgets of one list row: text fields, images, a menu button, and a media
 * area with a player view and an ExoPlayer. Code outside this class looks up the widgets, hands
 * them in through the setters, and reads them back through the getters when it fills the row.
 * Nothing here inflates, binds, attaches or releases anything. Every field stays null until its
 * setter runs, and a setter only replaces the stored reference.
 */
package com.melrezo.utilility;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;

/**
 * Holds the views of a list item
 * @see ViewHolder
 */
public class ViewHolder {

    /**
     * Every reference starts as null because the empty constructor assigns nothing, so a getter
     * called before its setter returns null.
     */
    private TextView username;
    private TextView age;
    private TextView location;
    private ImageView image;
    private TextView lasthere;
    private TextView lookingFor;
    private TextView onlineStatus;
    private ImageView playIcon;
    /**
     * The container, play icon, player view and player are stored independently, and nothing in
     * this class links the player to the view or shows or hides the icon.
     */
    private RelativeLayout mediaContainer;
    private StyledPlayerView videoSurfaceView;
    /**
     * The holder only keeps a reference to the player: it neither creates it nor releases it, so
     * whoever calls setVideoPlayer owns its lifecycle.
     */
    private ExoPlayer videoPlayer;
    private TextView dateViewed;
    private Button viewMenuBtn;

    /**
     * Constructor
     */
    public ViewHolder() {
    } // ViewHolder

    // GETTERS & SETTER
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

    public TextView getDateViewed() {
        return dateViewed;
    } // getDateViewed

    public void setDateViewed(TextView dateViewed) {
        this.dateViewed = dateViewed;
    } // setDateViewed

    public TextView getLasthere() {
        return lasthere;
    } // getLasthere

    public void setLasthere(TextView lasthere) {
        this.lasthere = lasthere;
    } // setLasthere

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

    public Button getViewMenuBtn() {
        return viewMenuBtn;
    } // getViewMenuBtn

    public void setViewMenuBtn(Button viewMenuBtn) {
        this.viewMenuBtn = viewMenuBtn;
    } // setViewMenuBtn

    public ImageView getPlayIcon() {
        return playIcon;
    } // getPlayIcon

    public void setPlayIcon(ImageView playIcon) {
        this.playIcon = playIcon;
    } // setPlayIcon

    public RelativeLayout getMediaContainer() {
        return mediaContainer;
    } // getMediaContainer

    public void setMediaContainer(RelativeLayout mediaContainer) {
        this.mediaContainer = mediaContainer;
    } // setMediaContainer

    public StyledPlayerView getVideoSurfaceView() {
        return videoSurfaceView;
    } // getVideoSurfaceView

    /**
     * Replacing the player view does not move the stored player onto it; both setters must be
     * called if both change.
     */
    public void setVideoSurfaceView(StyledPlayerView videoSurfaceView) {
        this.videoSurfaceView = videoSurfaceView;
    } // setVideoSurfaceView

    public ExoPlayer getVideoPlayer() {
        return videoPlayer;
    } // getVideoPlayer

    /**
     * Passing null clears the stored reference, and getVideoPlayer then returns null.
     */
    public void setVideoPlayer(ExoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    } // setVideoPlayer


}// ViewHolder
