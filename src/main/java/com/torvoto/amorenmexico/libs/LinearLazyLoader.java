/*
 * Drives page-by-page loading for a RecyclerView that uses a LinearLayoutManager. The constructor
 * attaches a scroll listener. On each scroll it forwards the deltas, then checks whether the last
 * visible row is within the threshold of the end. If so, it sets a loading flag and asks the
 * load-more listener for data. The caller must call setLoaded when a page arrives, which clears
 * the flag and advances the page counter. It calls setFinished when no pages remain and restart to
 * begin again.
 */
package com.torvoto.amorenmexico.libs;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class LinearLazyLoader {
    private RecyclerView recyclerView;
    private OnScrollListener scrollListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private int lastVisibleItem;
    private int itemCount;
    private boolean finished;
    private int nextPage;
    /**
     * Public and mutable, but each instance copies it when its field initializes, so a change only
     * affects loaders built afterwards.
     */
    public static int VISIBLE_THRESHOLD = 10;
    private int visibleThreshold = VISIBLE_THRESHOLD;


    public LinearLazyLoader(RecyclerView recyclerView) {
        loading = false;
        finished = false;
        nextPage = 0;

        this.recyclerView = recyclerView;
        this.attachScrollListener();
    }

    public LinearLazyLoader(RecyclerView recyclerView, int visibleThreshold) {
        loading = false;
        finished = false;
        nextPage = 0;
        this.visibleThreshold = visibleThreshold;


        this.recyclerView = recyclerView;
        this.attachScrollListener();
    }

    public void setVisibleThreshold(int value) { visibleThreshold = value; }

    private void attachScrollListener() {
        // The cast requires the RecyclerView to already have a LinearLayoutManager. It is captured
        // once, so a manager swapped in later is not seen.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onScrolled(dx, dy);
                }

                itemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // For example, with 50 items, the last visible at 40 and a threshold of 10, 50 <=
                // 50 triggers a load. The dy check skips callbacks with no vertical movement, such
                // as those after a layout pass.
                if (!loading && !finished && itemCount <= lastVisibleItem + visibleThreshold && dy != 0) {
                    // Set before the callback so that further scroll events do not request the
                    // same page again until setLoaded or restart clears it.
                    loading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public int getNextPage() {
        return nextPage;
    }

    /**
     * Resets to page 1, whereas a new loader starts at page 0.
     */
    public void restart() {
        nextPage = 1;
        loading = false;
        finished = false;
    }

    public void setLoaded() {
        loading = false;
        nextPage++;
    }

    public void setFinished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public interface OnScrollListener {
        void onScrolled(int dx, int dy);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
