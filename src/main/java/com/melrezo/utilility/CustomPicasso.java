package com.melrezo.utilility;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The single Picasso instance the adapters load images with.
 */
public class CustomPicasso {

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
