/*
 * Infinite-scroll listener tied to a LinearLayoutManager whose end-of-list callback does nothing,
 * so reaching the trigger threshold starts no extra loading through this listener.
 */
package com.melrezo.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;

public class NjScrollListener extends InfiniteScrollListener{

    /**
     * Both arguments pass straight to InfiniteScrollListener, which uses the layout manager to
     * read visible positions.
     */
    public NjScrollListener(int numberOfItemsBeforeTrigger, LinearLayoutManager layoutManager) {
        super(numberOfItemsBeforeTrigger, layoutManager);
    }

    @Override
    public void onScrolledToEnd(int firstVisibleItemPosition) {
        //do nothing
    }
}
