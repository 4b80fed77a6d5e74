/*
 * Builds one swipe card from a LocationMatchDetailEntity and relays the swipe view's events to a
 * Callback. The constructor inflates the card, sizes it, fills in the text, loads the photo or a
 * no-photo image, and hooks a click that opens the profile. The three SwipeCard callbacks each
 * forward to the matching Callback method, and the in and out swipes also pass the card's profile.
 */
package com.melrezo.action;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mindorks.placeholderview.SwipeCard;
import com.melrezo.entity.LocationMatchDetailEntity;
import com.melrezo.utilility.UrlService;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

/**
 * Swipe card of TinderActivity: the member's photo, "name, age" and distance. The swipe view
 * reports swipes here and they go on to the Callback; a tap on the photo opens the profile.
 */
public class TinderCardEntity implements SwipeCard {

    /**
     * Receiver of swipe events; the in and out swipes hand back the card's own profile, while the
     * up swipe carries nothing.
     */
    public interface Callback {
        void onSwipeUp();

        void swipeIn(LocationMatchDetailEntity locationMatchDetailEntity);

        void swipeOut(LocationMatchDetailEntity locationMatchDetailEntity);
    }

    private final LocationMatchDetailEntity profile;
    private final Callback callback;
    private final View view;

    /** The card takes the given size. */
    public TinderCardEntity(Context context, LocationMatchDetailEntity profile, Point cardViewHolderSize, Callback callback) {
        this.profile = profile;
        this.callback = callback;
        // Inflated without a parent, so the size must be set by hand on the next line.
        view = LayoutInflater.from(context).inflate(com.mindorks.placeholderview.$.R.layout.TinderCardEntity, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(cardViewHolderSize.x, cardViewHolderSize.y));
        TextView nameAgeTxt = view.findViewById(com.mindorks.placeholderview.$.R.id.nameAgeTxt);
        TextView locationNameTxt = view.findViewById(com.mindorks.placeholderview.$.R.id.locationNameTxt);
        ImageView profileImageView = view.findViewById(com.mindorks.placeholderview.$.R.id.profileImageView);

        // Example: username "anna" and age "27" show as "anna, 27".
        nameAgeTxt.setText(profile.getUsername() + ", " + profile.getAge());
        locationNameTxt.setText(profile.getDistance() + " miles away");
        // A blank s3 value shows the no-photo image. Otherwise Picasso loads the gallery URL, fits
        // and crops it to the view, and shows the progress drawable until it loads.
        String s3 = profile.getS3();
        if (!StringUtils.isBlank(s3)) {
            Picasso.with(context)
                    .load(UrlService.retrieveGalleryImageURL(context, s3))
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.progress_animation)
                    .into(profileImageView);
        } else {
            profileImageView.setImageResource(R.drawable.nophotoavailable);
        }
        // The context must be a RestActivity, or the cast throws when the card is clicked.
        view.findViewById(com.mindorks.placeholderview.$.R.id.onClick).setOnClickListener(v ->
                ((RestActivity) context).invokeViewProfile(profile.getUsername(), null, false));
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onSwipeIn() {
        // A swipe in and a swipe out each report the profile this card was built for.
        callback.swipeIn(profile);
    }

    @Override
    public void onSwipeOut() {
        callback.swipeOut(profile);
    }

    @Override
    public void onSwipeUp() {
        callback.onSwipeUp();
    }
}
