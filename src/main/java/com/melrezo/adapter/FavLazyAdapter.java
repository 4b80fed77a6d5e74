/*
 * Shows favourite users in a RecyclerView, one row each with the username, age, location, online
 * status and photo; tapping a row opens that user's profile through the activity. The activity is
 * held only weakly, and binding or removing does nothing once it is gone or finishing. Rows can be
 * marked in a side list for pending removal, and remove sends a remove-favourite request through
 * the activity, deleting the row only when the server replies "success". cleanUp cancels the most
 * recent such request and should be called when the screen goes away.
 */
package com.melrezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;
import com.melrezo.action.ViewFavouritesActivity;
import com.melrezo.entity.RetrieveFavouriteEntity;
import com.melrezo.entity.StatusEntity;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.MelreZoUtil;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.FavViewHolder;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;

/**
 * Shows the favourite users in a RecyclerView.
 */
public class FavLazyAdapter extends RecyclerView.Adapter<FavViewHolder> {

    /**
     * A weak reference, so a pending network callback or a recycled row does not keep a closed
     * activity in memory.
     */
    private final WeakReference<ViewFavouritesActivity> currentActivityWeakRef;

    private LayoutInflater inflater = null;

    private List<RetrieveFavouriteEntity> retrieveFavouriteEntityList;
    /**
     * Filled by pendingRemoval; isPendingRemoval checks membership with the entity's equals, and
     * marking the same row twice adds it twice.
     */
    List<RetrieveFavouriteEntity> itemsPendingRemoval = new ArrayList<>();
    boolean undoOn;

    /**
     * Holds only the latest remove request, for cleanUp to cancel.
     */
    private Call<StatusEntity> callRemoveFav;

    public FavLazyAdapter(ViewFavouritesActivity viewFavouritesActivity,
                          List<RetrieveFavouriteEntity> retrieveFavouriteEntityList) {

        currentActivityWeakRef = new WeakReference<ViewFavouritesActivity>(viewFavouritesActivity);

        inflater = (LayoutInflater) viewFavouritesActivity.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        this.retrieveFavouriteEntityList = retrieveFavouriteEntityList;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        if (this.retrieveFavouriteEntityList == null) {
            this.retrieveFavouriteEntityList = new ArrayList<>();
        }
    }

    @Override
    public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favouritescreen_row, parent, false);
        return new FavViewHolder(row);
    }

    @Override
    public void onBindViewHolder(final FavViewHolder holder, final int position) {
        final ViewFavouritesActivity viewFavouritesActivity = currentActivityWeakRef.get();
        if (viewFavouritesActivity == null || viewFavouritesActivity.isFinishing()) {
            return;
        }

        final RetrieveFavouriteEntity entity = retrieveFavouriteEntityList.get(position);

        String username = entity.getUsername();
        String birthDateFormatted = entity.getBirthDate();

        // The birth date arrives as a string holding a long value; a blank one clears the age text
        // so a recycled row does not show the previous user's age.
        if (!StringUtils.isBlank(birthDateFormatted)) {
            String age = MelreZoUtil.retrieveAgeFromLong(Long.valueOf(birthDateFormatted));
            holder.age.setText(age);
        } else {
            holder.age.setText("");
        }
        String country = entity.getCountry();

        holder.username.setText(username);

        // The location is joined with bare commas: city "A" and state "B" give "A,B", and with
        // country "C" they give "A,B,C".
        if (com.amazonaws.util.StringUtils.isBlank(country)) {
            holder.location.setText(entity.getCity() + "," + entity.getState());
        } else {
            holder.location.setText(entity.getCity() + "," + entity.getState() + "," + country);
        }

        // Hands the row's TextView to FirebaseOnlineUtility, which fills in the online status for
        // this username.
        retrieveFirebaseStatus(username, holder.onlineStatus);

        String s3Image = entity.getS3();
        if (!com.amazonaws.util.StringUtils.isBlank(s3Image)) {
            String imageUrl = UrlService.retrieveImageURL(viewFavouritesActivity, s3Image);

            // fit() sizes the image to the ImageView's measured bounds, and the animated
            // placeholder shows while it loads.
            Picasso.with(viewFavouritesActivity)
                    .load(imageUrl)
                    .fit()
                    .placeholder(R.drawable.progress_animation)
                    .into(holder.image);

        } else {
            // Cancels a pending load and clears the bitmap first, so a recycled row does not keep
            // or later get the previous user's photo under the placeholder.
            Picasso.with(viewFavouritesActivity).cancelRequest(holder.image);
            holder.image.setImageBitmap(null);
            holder.image.setImageResource(R.drawable.nophotoavailable);
        }

        // The username is stored in the row's tag, and the click listener reads it back from the
        // clicked view.
        holder.itemView.setTag(username);
        holder.itemView.setOnClickListener(v -> viewFavouritesActivity
                .invokeViewProfile((String) v.getTag(), null, false));
    }

    /**
     * Shows a one-time guide pointing at the given view; a marker key in SnappyDB is checked first
     * and written after showing, and any exception, including from the database, is swallowed.
     */
    private void addShowCaseX(View view) {
        final ViewFavouritesActivity viewFavouritesActivity = currentActivityWeakRef.get();
        if (viewFavouritesActivity == null || viewFavouritesActivity.isFinishing()) {
            return;
        }

        try {
            DB snappyDB = DBFactory.open(viewFavouritesActivity);

            if (snappyDB.exists("FAV_FEATURE_SHOWN03")) {
                return;
            }

            GuideView mGuideView = new GuideView.Builder(viewFavouritesActivity)
                    .setTitle("New Feature")
                    .setContentText("Swipe row left to delete")
                    .setGravity(Gravity.center)
                    .setDismissType(DismissType.anywhere)
                    .setTargetView(view)
                    .setContentTextSize(16)
                    .setTitleTextSize(16)
                    .build();


            mGuideView.show();
            snappyDB.put("FAV_FEATURE_SHOWN03",true);

        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return retrieveFavouriteEntityList.size();
    }

    private void retrieveFirebaseStatus(String username, TextView onlineStatus) {
        FirebaseOnlineUtility.retrieveFirebaseStatus(username, onlineStatus);
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    /**
     * Marks the row's entity as pending removal; this neither removes it nor notifies the
     * RecyclerView.
     */
    public void pendingRemoval(int position) {
        final RetrieveFavouriteEntity data = retrieveFavouriteEntityList.get(position);
        itemsPendingRemoval.add(data);
    }

    /**
     * Replaces the list reference without calling any notify method.
     */
    public void updateItems(List<RetrieveFavouriteEntity> items) {
        retrieveFavouriteEntityList = items;
    }

    public boolean isPendingRemoval(int position) {
        RetrieveFavouriteEntity item = retrieveFavouriteEntityList.get(position);
        return itemsPendingRemoval.contains(item);
    }

    public void remove(final int position) {
        final ViewFavouritesActivity currentActivity = currentActivityWeakRef.get();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        // The entity, not the position, is captured so the callback can find its current index
        // again after the list may have shifted.
        final RetrieveFavouriteEntity item = retrieveFavouriteEntityList.get(position);
        Call<StatusEntity> call = currentActivity.removeFavorite(item.getUserId());
        this.callRemoveFav = call;
        call.enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                // Retrofit gives a null body for a non-2xx response, which leaves the list
                // unchanged.
                final StatusEntity statusEntity = response.body();
                if (statusEntity == null) {
                    return;
                }
                final String status = statusEntity.getStatus();
                // the item may have moved since the request was sent
                final int index = retrieveFavouriteEntityList.indexOf(item);
                // The row goes only on "success" and only if the item is still present; for
                // example, if it was sent from position 3 but now sits at 2, index 2 is removed
                // and notifyItemRemoved(2) is sent.
                if ("success".equals(status) && index >= 0) {
                    retrieveFavouriteEntityList.remove(index);

                    // The empty-state image is shown as soon as the last favourite is gone.
                    if (retrieveFavouriteEntityList.size() == 0) {
                        currentActivity.showEmptyImage();
                    }
                    notifyItemRemoved(index);
                }


            }

            // A failed request leaves the row in place with no message.
            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
            }
        });


    }

    /**
     * Cancelling the request keeps its callback from touching the adapter after the screen has
     * closed; the field is cleared so a second call does nothing.
     */
    public void cleanUp() {
        if (callRemoveFav != null) {
            callRemoveFav.cancel();
            callRemoveFav = null;
        }
    }
}
