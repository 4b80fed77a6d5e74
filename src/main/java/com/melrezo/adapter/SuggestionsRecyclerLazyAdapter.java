/*
 * Renders profile suggestions inside ViewProfileActivity, each with age, location, an underlined
 * username, a photo and an online indicator, and lets the user dismiss cards one at a time.
 * Tapping a username opens that profile through the activity. The close button removes the entry
 * from the shared list and animates its removal, and when the list becomes empty the activity
 * closes the suggestion panel. Online state comes from a one-time Firebase Realtime Database read
 * on each bind.
 */
package com.melrezo.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melrezo.action.R;
import com.melrezo.action.ViewProfileActivity;
import com.melrezo.entity.ViewProfileSuggestionEntity;
import com.melrezo.utilility.SuggestionsRecyclerViewHolder;
import com.melrezo.utilility.UrlService;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class SuggestionsRecyclerLazyAdapter extends RecyclerView.Adapter<SuggestionsRecyclerViewHolder> {

    /**
     * The caller's list; dismissals remove entries from it directly, so getItemCount follows it.
     */
    private final List<ViewProfileSuggestionEntity> tempList;
    private final WeakReference<ViewProfileActivity> activityWeakReference;

    public SuggestionsRecyclerLazyAdapter(ViewProfileActivity activity, final List<ViewProfileSuggestionEntity> tempList) {
        activityWeakReference = new WeakReference<>(activity);
        this.tempList = tempList;
    }

    @Override
    public SuggestionsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestions_row, parent, false);
        return new SuggestionsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SuggestionsRecyclerViewHolder holder, int position) {
        ViewProfileActivity activity = activityWeakReference.get();
        if (activity != null && !activity.isFinishing()) {

            ViewProfileSuggestionEntity viewProfileSuggestionEntity = tempList.get(position);
            TextView age = holder.getAge();
            Integer intAge = viewProfileSuggestionEntity.getAge();
            // A null age shows as empty text rather than a placeholder.
            if (intAge != null) {
                age.setText(String.valueOf(intAge));
            } else {
                age.setText("");
            }
            String location = viewProfileSuggestionEntity.getLocation();
            holder.getLocation().setText(location);
            String username = viewProfileSuggestionEntity.getUsername();
            holder.getUsername().setText(username);

            retrieveFirebaseStatus(username, holder.getOnlineStatus());

            String s3 = viewProfileSuggestionEntity.getS3();

            ImageView imageView = holder.getImage();
            if (!StringUtils.isBlank(s3)) {
                String url = UrlService.retrieveImageURL(activity, s3);
                Picasso.with(activity)
                        .load(url)
                        .fit()
                        .placeholder(R.drawable.progress_animation)
                        .into(imageView);
            } else {
                Picasso.with(activity).cancelRequest(imageView);
                imageView.setImageBitmap(null);
                imageView.setImageResource(R.drawable.nophotoavailable);
            }

            TextView usernameView = holder.getUsername();

            // Reads the entity from the tag that is set further down in this bind; the tag is in
            // place before any tap can happen.
            usernameView.setOnClickListener(v -> {
                ViewProfileSuggestionEntity clickedSuggestion = (ViewProfileSuggestionEntity) v.getTag();
                String clickedUsername = clickedSuggestion.getUsername();
                activity.invokeViewProfile(clickedUsername, null, false);
            });

            ImageButton imageButton = holder.getCloseSuggestionButton();

            // The close button stores only the username, and its listener looks the position up
            // again at tap time, because earlier removals shift positions.
            imageButton.setTag(username);
            imageButton.setOnClickListener(v -> {
                String tmpUsername = (String) v.getTag();
                // Scans for the first entry with this username; with [a, b, c] and tag b the loop
                // stops at count 1. If no entry matches, count ends equal to the list size.
                Iterator<ViewProfileSuggestionEntity> iterator = tempList.iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    ViewProfileSuggestionEntity next = iterator.next();
                    String username2 = next.getUsername();
                    if (tmpUsername.equals(username2)) {
                        break;
                    }
                    count++;
                }
                // Tapped again while the card animates out: the username is gone already.
                if (count == tempList.size()) {
                    return;
                }
                // Removes by index and notifies only that position, so the row animates out
                // instead of the whole list redrawing.
                tempList.remove(count);
                notifyItemRemoved(count);
                // Removing the last card closes the whole panel.
                if (tempList.size() == 0) {
                    activity.closeSuggestion();
                }
            });
            usernameView.setTag(viewProfileSuggestionEntity);
            usernameView.setPaintFlags(usernameView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }


    }

    /**
     * One-time read of users/<lowercased username>/connections: any child means online, none means offline.
     * The status does not update while the row is shown.
     */
    private void retrieveFirebaseStatus(String username, TextView onlineStatusTextView) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        if (database == null) {
            return;
        }
        // goOnline is called on every bind, before the username check and the read.
        database.goOnline();
        // Usernames containing @ are skipped and leave the indicator as it was.
        if (username != null && username.contains("@")) {
            return;
        }
        // The path uses the lowercased username; for example, Alice reads users/alice/connections.
        DatabaseReference ref = database.getReference("users/" + username.toLowerCase() + "/connections");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                long childrenCount = snapshot.getChildrenCount();
                // INVISIBLE keeps the indicator's space in the layout, so the row does not shift
                // when it is hidden.
                if (childrenCount > 0) {
                    onlineStatusTextView.setVisibility(View.VISIBLE);
                } else {
                    onlineStatusTextView.setVisibility(View.INVISIBLE);
                }


            }

            // A cancelled read leaves the indicator unchanged.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }


    @Override
    public int getItemCount() {
        // Follows the shared list, which shrinks as cards are dismissed.
        return tempList.size();
    }

}
