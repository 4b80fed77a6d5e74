/*
 * A RecyclerView item decoration that is given a pixel height at construction and applies it in
 * getItemOffsets.
 */
package com.melrezo.utilility;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given number of pixels below every item.
 */
public class VerticalSpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpacingItemDecorator(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only bottom is set; the other sides keep the values RecyclerView passed in, so the last
        // item gets the gap too.
        outRect.bottom = verticalSpaceHeight;
    }
}
