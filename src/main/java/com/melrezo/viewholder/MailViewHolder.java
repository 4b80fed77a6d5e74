/*
 * RecyclerView row holder for a mail list entry. Its constructor looks up the title, username,
 * date, location, age and online-status text views, plus the image, mail-status and blocked icons.
 * It keeps them in private fields that an adapter reads and replaces through the getters and
 * setters. The lookups happen once per holder, so a recycled row reuses the same widgets for each
 * item it shows.
 */
package com.melrezo.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrezo.action.R;

/**
 * MailViewHolder
 */
public class MailViewHolder extends  RecyclerView.ViewHolder
                                  implements  View.OnClickListener  {

    private TextView title;
    private TextView username;
    private TextView date;
    private ImageView image;
    private TextView location;
    private ImageView mailStatus;
    private TextView onlineStatus;
    private TextView age;
    private ImageView blockedIV;

    /**
     * Constructor
     * @param itemView
     */
    public MailViewHolder(View itemView) {
        super(itemView);

        // Each lookup returns null if the inflated layout lacks that id, and the matching getter
        // then returns null.
        title = itemView.findViewById(R.id.title_sr);
        username = itemView.findViewById(R.id.username_sr);
        date = itemView.findViewById(R.id.date_sr);
        location = itemView.findViewById(R.id.location_sr);
        // The picture uses list_image, unlike the image id in FavViewHolder, so the two holders
        // need different row layouts.
        image = itemView.findViewById(R.id.list_image);
        // mailStatus and blockedIV are ImageViews, so the layout must declare image views under
        // mail_status and blocked.
        mailStatus = itemView.findViewById(R.id.mail_status);
        onlineStatus = itemView.findViewById(R.id.online_sr);
        age = itemView.findViewById(R.id.age_sr);
        blockedIV = itemView.findViewById(R.id.blocked);
    } // MailViewHolder

    /**
     * This method has an empty body, and the constructor never registers it, so clicks on the row
     * do nothing here.
     */
    @Override
    public void onClick(View v) {

    } // onClick

    // GETTERS & SETTERS
    public TextView getTitle() {
        return title;
    } // getTitle

    /**
     * A setter only changes the stored reference: the old widget stays in the row, and later reads
     * return the new one.
     */
    public void setTitle(TextView title) {
        this.title = title;
    } // setTitle

    public TextView getUsername() {
        return username;
    } // getUsername

    public void setUsername(TextView username) {
        this.username = username;
    } // setUsername

    public TextView getDate() {
        return date;
    } // getDate

    public void setDate(TextView date) {
        this.date = date;
    } // setDate

    public ImageView getImage() {
        return image;
    } // getImage

    public void setImage(ImageView image) {
        this.image = image;
    } // setImage

    public TextView getLocation() {
        return location;
    } // getLocation

    public void setLocation(TextView location) {
        this.location = location;
    } // setLocation

    public ImageView getMailStatus() {
        return mailStatus;
    } // getMailStatus

    public void setMailStatus(ImageView mailStatus) {
        this.mailStatus = mailStatus;
    } // setMailStatus

    public TextView getOnlineStatus() {
        return onlineStatus;
    } // getOnlineStatus

    public void setOnlineStatus(TextView onlineStatus) {
        this.onlineStatus = onlineStatus;
    } // setOnlineStatus

    public TextView getAge() {
        return age;
    } // getAge

    public void setAge(TextView age) {
        this.age = age;
    } // setAge

    public ImageView getBlockedIV() {
        return blockedIV;
    } // getBlockedIV

    public void setBlockedIV(ImageView blockedIV) {
        this.blockedIV = blockedIV;
    } // setBlockedIV
} // MailViewHolder
