/*
 * RecyclerView row holder for search results. The constructor looks up the username, location,
 * age, online text and image once from the inflated row, and the getters and setters let an
 * adapter read or swap those references.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

public class SearchResultViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    private TextView username;
    private TextView location;
    private TextView age;
    private ImageView image;
    private TextView online;

    /**
     * Constructor
     * @param itemView
     */
    public SearchResultViewHolder(View itemView) {
        super(itemView);

        // The _sr ids match those used by FavViewHolder and MailViewHolder, except for the image,
        // which here uses list_image_sr.
        username = itemView.findViewById(R.id.username_sr);
        location = itemView.findViewById(R.id.location_sr);
        age = itemView.findViewById(R.id.age_sr);
        image = itemView.findViewById(R.id.list_image_sr);
        // The online indicator is kept in the field named online, read with getOnline, rather than
        // onlineStatus as in the other holders.
        online = itemView.findViewById(R.id.online_sr);
    } // SearchResultViewHolder

    // GETTERS & SETTERS
    public TextView getUsername() {
        return username;
    } // getUsername

    public void setUsername(TextView username) {
        this.username = username;
    } // setUsername

    public TextView getLocation() {
        return location;
    } // getLocation

    public void setLocation(TextView location) {
        this.location = location;
    } // setLocation

    public TextView getAge() {
        return age;
    } // getAge

    public void setAge(TextView age) {
        this.age = age;
    } // setAge

    public ImageView getImage() {
        return image;
    } // getImage

    public void setImage(ImageView image) {
        this.image = image;
    } // setImage

    public TextView getOnline() {
        return online;
    } // getOnline

    /**
     * Only the field changes, and the row still shows the widget found by the constructor.
     */
    public void setOnline(TextView online) {
        this.online = online;
    } // setOnline

    /**
     * This method is empty, and the constructor never attaches it to itemView.
     */
    @Override
    public void onClick(View v) {

    } // onClick
} // SearchResultViewHolder
