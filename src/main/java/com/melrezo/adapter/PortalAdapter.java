/*
 * Binds a list of home-page ad entries to square profile cards in a RecyclerView and lets the user
 * toggle each card's favourite state through the hosting PortalActivity. The card side is worked
 * out from the screen size and density, and the same layout params are applied to every created
 * holder. Binding fills the text, loads the photo with Picasso, paints a random background and
 * passes the online indicator to FirebaseOnlineUtility. A favourite tap starts a Retrofit call
 * built by the activity; its callback shows a toast on error or tells the activity to update, and
 * killServices cancels the latest add and remove calls. Every callback reaches the activity
 * through a weak reference and does nothing once the activity is gone or finishing.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.PortalActivity;
import com.melrezo.action.R;
import com.melrezo.action.RestActivity;
import com.melrezo.action.ViewProfileActivity;
import com.melrezo.entity.HomePageAdEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.PortalViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PortalAdapter extends RecyclerView.Adapter<PortalViewHolder> {

    /**
     * Shared by every holder's card; it stays null until computeLayout runs while the activity is
     * alive and not finishing.
     */
    private FrameLayout.LayoutParams layOutParams;

    private final List<HomePageAdEntity> portalAddList;
    /**
     * Weak so that pending callbacks and listeners do not keep the activity alive; each use
     * re-reads it and checks isFinishing.
     */
    private final WeakReference<Activity> activityWeakReference;
    /**
     * Screen height given by the caller; onBindViewHolder compares it with 1000 to choose which
     * image URL to load.
     */
    private final int height;
    /**
     * Only the most recently started add call is kept, so killServices cancels that one alone; the
     * remove call below is held the same way.
     */
    private Call<StatusEntity> callAddToFavorite;
    private Call<StatusEntity> callRemoveFromFavorite;
    /**
     * Source of the per-bind background colour, so a card's colour changes each time it is
     * rebound.
     */
    private final Random rnd = new Random();

    public PortalAdapter(Activity activity, List<HomePageAdEntity> portalAddList, int height) {
        activityWeakReference = new WeakReference<>(activity);
        this.portalAddList = portalAddList;
        this.height = height;
        computeLayout();
    }

    /**
     * Leaves layOutParams null when the activity is gone or finishing; initLayout then tries
     * again.
     */
    private void computeLayout() {
        Activity activity = activityWeakReference.get();
        if (activity != null && !activity.isFinishing()) {
                /*
	            calculate the screen section width and height
	             */
            int width;
            // Shadows the height field; here it is the display height in pixels, not the value
            // given to the constructor.
            int height;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            width = displaymetrics.widthPixels;
            height = displaymetrics.heightPixels;


                /*
	            calculate the layout parameters correctly on whatever device we're running on
	             */
            final float scale = activity.getResources().getDisplayMetrics().density;
            int value;  // dimension measured in pixels

            // Small screens (at most 500x800) and wide but short ones (over 800 wide, at most 1200
            // tall) get a 300dp side; all others get 400dp. For 480x800 at density 1.5 the side is
            // (int)(450 + 0.5) = 450 px; for 1080x1920 at density 3 neither test holds, giving
            // (int)(1200 + 0.5) = 1200 px.
            if ((width <= 500 && height <= 800) || (width > 800 && height <= 1200)) {
                value = (int) ((300 * scale) + 0.5f);

            } else {
                value = (int) ((400 * scale) + 0.5f);
            }

            // Square params: the same pixel value is used for both width and height.
            layOutParams = new FrameLayout.LayoutParams(value, value);
        }

    }


    @Override
    public PortalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.portalitem, parent, false);
        PortalViewHolder holder = new PortalViewHolder(view);
        initLayout(holder);
        return holder;
    }

    /**
     * Applies the shared square size to the card root once per created holder, not on every bind.
     */
    private void initLayout(PortalViewHolder holder) {
        RelativeLayout viewProfileVi = holder.getViewProfileVi();

        if (layOutParams == null) {
            computeLayout();
        }

        viewProfileVi.setLayoutParams(layOutParams);
    }

    @Override
    public void onBindViewHolder(PortalViewHolder holder, int position) {

        HomePageAdEntity homePageAdEntity = portalAddList.get(position);
        Activity activity = activityWeakReference.get();
        if (activity != null && !activity.isFinishing()) {
            RelativeLayout viewProfileVi = holder.getViewProfileVi();
            String country = homePageAdEntity.getCountry();
            String city = homePageAdEntity.getCity();
            String state = homePageAdEntity.getState();
            String age = homePageAdEntity.getAge();
            String username = homePageAdEntity.getUsername();
            String s3 = homePageAdEntity.getS3();
            boolean favorite = homePageAdEntity.isFavorite();
            Long userId = homePageAdEntity.getUserId();
            // The tag records which icon is shown, and the click listener reads it to choose
            // between add and remove. It is therefore set on every bind, so a recycled holder does
            // not keep the previous row's state.
            holder.getFavoriteIndicator().setTag(false);
            if (favorite){
                holder.getFavoriteIndicator().setImageDrawable(activity.getResources().getDrawable(R.drawable.baseline_favorite_black_18dp));
                holder.getFavoriteIndicator().setTag(true);
            }else{
                holder.getFavoriteIndicator().setImageDrawable(activity.getResources().getDrawable(R.drawable.baseline_favorite_border_black_18dp));
                holder.getFavoriteIndicator().setTag(false);
            }

            // userId is captured from this bind, so a recycled holder's listener acts on the row
            // it currently shows. The listener itself does not change the icon or the tag.
            holder.getFavoriteIndicator().setOnClickListener(v -> {
                Activity currentActivity = activityWeakReference.get();
                if (currentActivity != null && !currentActivity.isFinishing() ) {
                    Boolean shownFavorite = (Boolean) v.getTag();
                    if (!shownFavorite){
                        addToFav(currentActivity,userId);
                    }else{
                        removeFromFav(currentActivity,userId);
                    }
                }
            });

            holder.getCountry().setText(country);
            holder.getAge().setText(age);
            holder.getTitle().setText(username);
            holder.getLocation().setText(city + " " + state);
            // OR-ing keeps the existing paint flags and adds the underline flag, so the username
            // looks like a link.
            holder.getTitle().setPaintFlags(holder.getTitle().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // mOnLinkClicked reads the username back from this tag, which lets one shared listener
            // serve every row.
            holder.getTitle().setTag(username);
            holder.getTitle().setOnClickListener(mOnLinkClicked);

            if (!StringUtils.isBlank(s3)) {
                String url;
                // Screens shorter than 1000 px load the URL from retrieveImageURL140 and all
                // others the one from retrieveImageURL; for example, a height of 800 takes the
                // first branch.
                if (height < 1000) {
                    url = UrlService.retrieveImageURL140(activity, s3);
                } else {
                    url = UrlService.retrieveImageURL(activity, s3);
                }

                Picasso.with(activity)
                        .load(url)
                        .fit()
                        .placeholder(R.drawable.progress_animation)
                        .into(holder.getGall_pic());
            } else {
                // A recycled holder can still show the previous row's photo or have its load
                // pending; the load is cancelled and the fallback drawable replaces the photo.
                Picasso.with(activity).cancelRequest(holder.getGall_pic());
                holder.getGall_pic().setImageBitmap(null);
                holder.getGall_pic().setImageResource(R.drawable.nophotoavailable);
            }
            // Fully opaque colour with each channel drawn from 0 to 255, for example argb(255, 12,
            // 200, 87).
            viewProfileVi.setBackgroundColor(Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)));
            // Passes the username and the indicator view of this bind to FirebaseOnlineUtility.
            retrieveFirebaseStatus(username, holder.getOnlineStatus());
        }
    }

    /**
     * Stores the tapped username in the session as selectedRecord before asking the activity to
     * open the profile; the cast requires the host activity to be a RestActivity.
     */
    private final View.OnClickListener mOnLinkClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = activityWeakReference.get();
            if (activity != null && !activity.isFinishing()) {
                String username = (String) v.getTag();
                SessionEngine.storeAttribute("selectedRecord", username);
                RestActivity restActivity = (RestActivity) activity;
                restActivity.invokeViewProfile(username, null, false);
            }
        }
    };

    /**
     * Vibrates right after the request is built and before it is enqueued; the result arrives
     * asynchronously in process.
     */
    public void addToFav(Activity activity, Long userId) {
        PortalActivity portalActivity = (PortalActivity) activity;
        callAddToFavorite = portalActivity.addToFavorite(userId);

        portalActivity.vibrate();
        callAddToFavorite.enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity statusEntity = response.body();
                process(statusEntity, userId);

            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                // A transport failure is passed on as a null entity, so process shows the error
                // toast.
                process(null, userId);
            }


        });
    }

    /**
     * A null entity, from a failed call or an empty body, shows the error toast. A status of
     * success, or an error code of success, makes PortalActivity update the favourite for userId.
     * The codes entry_exist and 10_exist show nothing, and any other code, including null, shows
     * the toast.
     */
    private void process(StatusEntity statusEntity, Long userId) {

        Activity activity = activityWeakReference.get();
        if (activity != null && !activity.isFinishing()) {
            if (statusEntity == null) {
                MessagesUtil.displayMessageToast1(activity, activity.getString(R.string.msg_error_adding_to_fav_list), 3);
            } else if ("success".equals(statusEntity.getStatus())) {
                PortalActivity portalActivity = (PortalActivity) activity;
                portalActivity.updateFavorite(String.valueOf(userId), true);
            } else {
                String errorMsg = statusEntity.getErrorCode();
                if (errorMsg != null && errorMsg.equals("entry_exist")) {
                    // already in the favourites list; nothing to report
                } else
                if (errorMsg != null && errorMsg.equals("10_exist")) {
                    // ignored as well
                } else if (errorMsg != null && errorMsg.equals("success")) {
                    PortalActivity portalActivity = (PortalActivity) activity;
                    portalActivity.updateFavorite(String.valueOf(userId), true);
                } else {
                    MessagesUtil.displayMessageToast1(activity, activity.getString(R.string.msg_error_adding_to_fav_list), 3);
                }
            }
        }
    }

    /**
     * Follows the same flow as addToFav, but the userId is sent as a string and the result goes to
     * processRemove.
     */
    private void removeFromFav(Activity activity, Long userId) {
        PortalActivity portalActivity = (PortalActivity) activity;
        callRemoveFromFavorite = portalActivity.removeFromFavorites(String.valueOf(userId));
        portalActivity.vibrate();

        callRemoveFromFavorite.enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                StatusEntity statusEntity = response.body();
                processRemove(statusEntity, userId);
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                processRemove(null, userId);
            }


        });
    }

    /**
     * Only a success status has an effect; failures and other statuses show nothing. The activity
     * is tested against ViewProfileActivity and PortalActivity separately, so the update for
     * whichever type it is runs.
     */
    private void processRemove(StatusEntity statusEntity, Long userId) {
        Activity activity = activityWeakReference.get();
        if (activity != null && !activity.isFinishing()) {

            if (statusEntity != null && "success".equals(statusEntity.getStatus())) {
                if (activity instanceof ViewProfileActivity) {
                    ((ViewProfileActivity) activity).updateSuccessFavListRemove();
                }
                if (activity instanceof PortalActivity) {
                    ((PortalActivity) activity).updateFavorite(String.valueOf(userId), false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (portalAddList != null) {
            return portalAddList.size();
        }
        return 0;
    }

    /**
     * Cancels and drops the latest add and remove calls. Retrofit reports a cancelled call through
     * onFailure, so an add callback can still show the toast while the activity is alive.
     */
    public void killServices() {
        if (callAddToFavorite != null) {
            callAddToFavorite.cancel();
            callAddToFavorite = null;
        }

        if (callRemoveFromFavorite != null) {
            callRemoveFromFavorite.cancel();
            callRemoveFromFavorite = null;

        }
    }


    private void retrieveFirebaseStatus(String username, TextView onlineStatusTextView) {
        FirebaseOnlineUtility.retrieveFirebaseStatus(username, onlineStatusTextView);

    }

    /**
     * returnUsername must hold a numeric user id, because Long.valueOf throws
     * NumberFormatException for anything else. Only the first entry with that id is changed and
     * then every row is redrawn; for example, "42" updates the first entity whose userId is 42.
     */
    public void updateFavorite(String returnUsername, boolean isFavorite) {
       for (HomePageAdEntity homePageAdEntity : portalAddList){
           if (homePageAdEntity.getUserId().equals(Long.valueOf(returnUsername))){
               homePageAdEntity.setFavorite(isFavorite);
               break;
           }
       }
        notifyDataSetChanged();
    }
}
