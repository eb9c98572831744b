/*
 * Watches a grid RecyclerView's scrolling and asks a listener for more data when the user nears
 * the end. A loading flag blocks further requests until the caller calls setLoaded, which also
 * moves the page counter forward. restart sets the counter to 1 and clears the flag. The caller
 * reads getNextPage, fetches that page, then must call setLoaded, or no more pages are requested.
 */
package com.torvoto.amorenmexico.libs;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GridLazyLoader {
    /**
     * threshold is how many items before the end of the list a load is triggered; it defaults to
     * 10.
     */
    private int threshold = 10, itemCount, lastVisiblePosition;
    private boolean loading = false;
    private int nextPage = 0;
    private OnLoadMoreListener onLoadMoreListener;
    private RecyclerView recyclerView;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public GridLazyLoader(RecyclerView view) {
        recyclerView = view;
        setupScrollListener();
    }

    public GridLazyLoader(RecyclerView view, int customThreshold) {
        recyclerView = view;
        threshold = customThreshold;
        setupScrollListener();
    }

    private void setupScrollListener() {
        // The RecyclerView must already have a GridLayoutManager set before this loader is built,
        // since the cast happens once here.
        final GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Example: with 40 items, last visible position 30 and threshold 10, 40 <= 40
                // fires. Requiring dy != 0 ignores onScrolled calls made without vertical
                // movement, such as those after a layout pass.
                if (!loading && itemCount <= (lastVisiblePosition + threshold) && dy != 0) {
                    // The flag is set even when no listener is registered, so a listener added
                    // later waits for setLoaded or restart.
                    loading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void restart() {
        nextPage = 1;
        loading = false;
    }

    public void setLoaded() {
        loading = false;
        nextPage++;
    }
}
