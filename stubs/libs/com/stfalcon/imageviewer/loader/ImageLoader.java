package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

// Stand-in for StfalconImageViewer's ImageLoader: puts one image into its ImageView.
public interface ImageLoader<T> {
    void loadImage(ImageView imageView, T image);
}
