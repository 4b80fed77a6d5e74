/*
 * Plain holder that pairs a title TextView and an ImageView with a string sort key, so one object
 * carries both the views and the key they stand for; every field stays null until its setter is
 * called.
 */
package com.melrezo.utilility;

import android.widget.ImageView;
import android.widget.TextView;

public class SortViewHolder {

    private TextView sortTitle;
    private ImageView image;
    private String sortKey;


    public TextView getSortTitle() {
        return sortTitle;
    }

    public void setSortTitle(TextView sortTitle) {
        this.sortTitle = sortTitle;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
