/*
 * Shows search result cards in a RecyclerView, each with username, age, location, photo and an
 * online indicator, and opens a profile when a card is tapped. The list comes from the
 * MainSearchDTO at construction, and updateRecord can swap it and redraw every row. The activity
 * is held weakly, so binding does nothing while it is gone or finishing. A tap hands the row's
 * username to the RestActivity host.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.util.StringUtils;
import com.melrezo.action.R;
import com.melrezo.action.RestActivity;
import com.melrezo.dto.MainSearchDTO;
import com.melrezo.dto.SearchCardDTO;
import com.melrezo.utilility.FirebaseOnlineUtility;
import com.melrezo.utilility.UrlService;
import com.melrezo.viewholder.SearchResultViewHolder;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultViewHolder> {
    /**
     * Not final because updateRecord replaces it; a null list shows no rows.
     */
    private List<SearchCardDTO> data;
    private static LayoutInflater inflater;
    private final WeakReference<Activity> activityWeakReference;

    public SearchResultAdapter(Activity activity, final MainSearchDTO searchDTO) {
        activityWeakReference = new WeakReference<>(activity);
        this.data = searchDTO.getSearchCardDTOList();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_row, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder holder, int position) {

        Activity activity = activityWeakReference.get();
        if (activity != null && !activity.isFinishing()) {
            SearchCardDTO searchDto = data.get(position);
            String username = searchDto.getUsername();
            String s3 = searchDto.getS3();
            Integer age = searchDto.getAge();
            String stringAge;
            // A missing age is shown as N/A.
            if (age != null) {
                stringAge = String.valueOf(age);
            } else {
                stringAge = "N/A";
            }
            // Joined with " , ", so Paris and France give "Paris , France"; a null part prints as
            // null.
            String location = searchDto.getLocation() + " , " + searchDto.getCountry();
            holder.getUsername().setText(username);
            if (StringUtils.isBlank(stringAge)) {
                holder.getAge().setText("N/A");
            } else {
                holder.getAge().setText(stringAge);
            }
            holder.getLocation().setText(location);
            ImageView imageView = holder.getImage();
            // A blank key cancels any load still pending on this recycled ImageView, so an older
            // photo cannot replace the fallback image.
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
            retrieveFirebaseStatus(username, holder.getOnline());

            // The listener reads the card's DTO from the view tag, which is set just below, so a
            // tap opens the profile of the row currently bound. The activity from this bind is
            // captured and cast to RestActivity.
            holder.itemView.setOnClickListener(v ->
                    {
                        SearchCardDTO searchCardDTO = (SearchCardDTO) v.getTag();
                        String clickedUsername = searchCardDTO.getUsername();
                        RestActivity restActivity = (RestActivity) activity;
                        restActivity.invokeViewProfile(clickedUsername, null, false);
                    }

            );
            holder.itemView.setTag(searchDto);
        }
    }

    @Override
    public int getItemCount() {

        if (data != null) {
            return data.size();
        }
        return 0;
    }
    private void retrieveFirebaseStatus(String username, TextView onlineStatusTextView) {
        FirebaseOnlineUtility.retrieveFirebaseStatus(username, onlineStatusTextView);

    }
    /**
     * Replaces the list reference rather than its contents, then redraws every row.
     */
    public void updateRecord(List<SearchCardDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
