package com.github.pwittchen.infinitescroll.library;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Stand-in for pwittchen InfiniteScroll: calls onScrolledToEnd when a downward scroll brings the last item into view.
public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    /**
     * Ignores maxItemsPerRequest, which the library requires the item count to reach before
     * firing.
     */
    public InfiniteScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            onScrolledToEnd(layoutManager.findFirstVisibleItemPosition());
        }
    }

    public abstract void onScrolledToEnd(int firstVisibleItemPosition);
}
