/*
 * Lists nearby GPS matches, one row per entity, showing the username, a bitmap already held on the
 * entity, distance, age and last-seen date. getView inflates a row only when none is recycled,
 * keeping its views in a shared ViewHolder stored in the row's tag.
 */
package com.melrezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrezo.action.R;
import com.melrezo.json.RetrieveGpsMatchesEntity;
import com.melrezo.utilility.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class GpsMatchLazyAdapter extends BaseAdapter {

    private final WeakReference<Activity> currentActivityWeakRef;

    /**
     * Static, so each new adapter overwrites the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    /**
     * The caller's list itself, not a copy.
     */
    private final List<RetrieveGpsMatchesEntity> data;

    public GpsMatchLazyAdapter(Activity viewGpsMatchListActivity, List<RetrieveGpsMatchesEntity> data) {

        currentActivityWeakRef = new WeakReference<Activity>(viewGpsMatchListActivity);
        this.data = data;
        inflater = (LayoutInflater) viewGpsMatchListActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;

        final RetrieveGpsMatchesEntity entity = data.get(position);

        if (convertView == null) {
            // With a null root, the layout_* attributes on the row's root element are ignored when
            // it is inflated.
            vi = inflater.inflate(R.layout.gpsmatchscreen_row, null);


            TextView username = vi.findViewById(R.id.username_ws);
            ImageView image = vi.findViewById(R.id.list_image_ws);

            TextView location = vi.findViewById(R.id.location_ws);
            TextView age = vi.findViewById(R.id.age_ws);
            TextView lasthere = vi.findViewById(R.id.lasthere_ws);

            holder = new ViewHolder();
            holder.setUsername(username);
            holder.setImage(image);
            holder.setAge(age);
            holder.setLocation(location);
            holder.setLasthere(lasthere);
            vi.setTag(holder);

        } else {
            holder = (ViewHolder) vi.getTag();
        }

        TextView username = holder.getUsername();
        ImageView image = holder.getImage();
        TextView location = holder.getLocation();
        TextView age = holder.getAge();
        TextView lasthere = holder.getLasthere();

        Bitmap bitmap = entity.getBitmap();
        // A missing bitmap clears the old one and shows the placeholder, so a recycled row never
        // keeps the previous match's photo.
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        } else {
            image.setImageBitmap(null);
            image.setImageResource(R.drawable.nophotoavailable);
        }

        username.setText(entity.getUsername());
        // The distance is concatenated as-is, so a value of 12 shows as "12 km away".
        location.setText(entity.getDistanceKm() + " km away");
        age.setText(entity.getAge());

        lasthere.setText(entity.getMostRecentDate());

        return vi;
    }
}
