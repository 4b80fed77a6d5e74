/*
 * An ArrayAdapter that shows username suggestions with a small thumbnail and keeps its own
 * reference to the list, which getCount, getItem and getView read. Rows reuse convertView when one
 * is given and inflate row_username otherwise. setData swaps in a new list, both in the
 * ArrayAdapter store and in that field.
 */
package com.melrezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrezo.action.R;
import com.melrezo.entity.UsernameSuggest;
import com.melrezo.utilility.CustomPicasso;
import com.melrezo.utilility.UrlService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UsernameSuggestionAdapter extends ArrayAdapter<UsernameSuggest> {

    /**
     * Read by getCount, getItem and getView instead of the ArrayAdapter's own store, so setData
     * must update both.
     */
    private List<UsernameSuggest> objects;

    private Context context;

    public UsernameSuggestionAdapter(Context context, int textViewResourceId,List<UsernameSuggest> objects) {
        super(context, textViewResourceId,objects);
        this.context = context;
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public UsernameSuggest getItem(int position) {
        return objects.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_username, parent, false);
        }

        UsernameSuggest object = objects.get(position);

        // A null entry leaves the row as it was inflated or last bound.
        if (object != null) {
            TextView lblName = convertView.findViewById(R.id.lbl_username);
            ImageView suggestionImage = convertView.findViewById(R.id.sugg_image);


            if (lblName != null){
                lblName.setText(object.getUsername());
            }
            String s3 = object.getS3();
            // Thumbnails are resized to 100x100 pixels through CustomPicasso. A null or blank key
            // cancels any load pending on the recycled view, clears the bitmap and shows the
            // fallback drawable as the background.
            if (s3 != null && !StringUtils.isBlank(s3)) {
                String url = UrlService.retrieveSuggestionImageURL(parent.getContext(), s3);
                CustomPicasso.with(context)
                        .load(url)
                        .resize(100,100)
                        .placeholder(R.drawable.progress_animation)
                        .into(suggestionImage);

            } else {
                CustomPicasso.with(context).cancelRequest(suggestionImage);
                suggestionImage.setImageBitmap(null);
                suggestionImage.setBackground(context.getResources().getDrawable(R.drawable.nophotoavailable));
            }
        }

        return convertView;
    }

    public void setData(List<UsernameSuggest> objects) {
        // clear and addAll refresh ArrayAdapter's store and by default notify observers; the field
        // is replaced last, so later reads use the new list.
        clear();
        addAll(objects);
        this.objects = objects;
    }
}
