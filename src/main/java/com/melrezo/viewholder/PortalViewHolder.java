/*
 * RecyclerView holder for a gallery-style portal card. The constructor looks up the username, age,
 * location, country and online text views, the picture, the favourite indicator and a clickable
 * profile container. The references go into package-private fields that the getters and setters
 * also expose. Nothing is bound here: an adapter fills these views per item.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

/**
 * PortalViewHolder
 *
 */
public class PortalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields are package-private, so classes in com.melrezo.viewholder can use them without the
     * getters.
     */
    TextView title;
    TextView age;
    TextView location;
    ImageView gall_pic;
    RelativeLayout viewProfileVi;
    TextView country;
    TextView onlineStatus;
    ImageView favoriteIndicator;

    /**
     * Constructor
     * @param view
     */
    public PortalViewHolder(View view) {
        super(view);

        // The title field holds the view with id username, so getTitle returns the username text
        // view.
        title = view.findViewById(R.id.username);
        age = view.findViewById(R.id.age);
        location = view.findViewById(R.id.location);
        // gall_pic is the card image, and it must be an ImageView in the layout.
        gall_pic = view.findViewById(R.id.gall_pic);
        // The view under viewProfileVi must be a RelativeLayout, or this assignment throws
        // ClassCastException.
        viewProfileVi = view.findViewById(R.id.viewProfileVi);
        country = view.findViewById(R.id.country);
        onlineStatus = view.findViewById(R.id.onlineStatus);
        // Any of these lookups gives null when the card layout lacks that id, and the matching
        // getter then returns null.
        favoriteIndicator = view.findViewById(R.id.favoriteIndicator);


    } // PortalViewHolder

    // GETTERS & SETTERS
    public TextView getTitle() {
        return title;
    } // getTitle

    public void setTitle(TextView title) {
        this.title = title;
    } // setTitle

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

    public ImageView getGall_pic() {
        return gall_pic;
    } // getGall_pic

    public void setGall_pic(ImageView gall_pic) {
        this.gall_pic = gall_pic;
    } // setGall_pic

    /**
     * This returns the RelativeLayout found in the constructor, unless setViewProfileVi has since
     * replaced it.
     */
    public RelativeLayout getViewProfileVi() {
        return viewProfileVi;
    } // getViewProfileVi

    public void setViewProfileVi(RelativeLayout viewProfileVi) {
        this.viewProfileVi = viewProfileVi;
    } // setViewProfileVi

    public TextView getCountry() {
        return country;
    } // getCountry

    public void setCountry(TextView country) {
        this.country = country;
    } // setCountry

    public TextView getOnlineStatus() {
        return onlineStatus;
    } // getOnlineStatus

    public void setOnlineStatus(TextView onlineStatus) {
        this.onlineStatus = onlineStatus;
    } // setOnlineStatus

    public ImageView getFavoriteIndicator() {
        return favoriteIndicator;
    } // getFavoriteIndicator

    /**
     * Setting a different indicator changes only this reference, not the view shown in the card.
     */
    public void setFavoriteIndicator(ImageView favoriteIndicator) {
        this.favoriteIndicator = favoriteIndicator;
    } // setFavoriteIndicator

} // PortalViewHolder
