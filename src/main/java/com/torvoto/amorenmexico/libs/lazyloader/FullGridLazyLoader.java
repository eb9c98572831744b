/*
 * Triggers paged loading as a grid RecyclerView scrolls near its end. A scroll listener compares
 * the item count with the last visible position plus a threshold. It fires onLoadMore once and
 * then blocks further calls until the caller reports setLoaded, which also advances the page
 * counter. setFinished stops triggering until restart resets the page, loading and finished state.
 */
package com.torvoto.amorenmexico.libs.lazyloader;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torvoto.amorenmexico.libs.GridLazyLoader;

public class FullGridLazyLoader extends LazyLoader {
    //region Properties

    private RecyclerView recyclerView;
    private GridLazyLoader.OnLoadMoreListener loadMoreListener;

    private int lastVisiblePosition;
    private int totalItemCount;
    private boolean loading = false;
    /**
     * The default threshold of 10 means loading starts once the last visible row is within 10
     * positions of the end.
     */
    private int threshold = 10;
    /**
     * Starts at 0, but restart sets it to 1. Example: after restart getNextPage returns 1, and one
     * setLoaded makes it 2.
     */
    private int page = 0;
    private boolean finished = false;

    //endregion

    //region Constructor

    public FullGridLazyLoader(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setupScrollListener();
    }

    public FullGridLazyLoader(RecyclerView recyclerView, int threshold) {
        this.recyclerView = recyclerView;
        this.threshold = threshold;
        setupScrollListener();
    }

    //endregion

    //region Public Getter And Setter Methods

    public void setOnLoadMoreListener(GridLazyLoader.OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public int getNextPage() {
        return page;
    }

    //endregion

    //region Public Methods

    @Override
    public void restart() {
        page = 1;
        loading = false;
        finished = false;
    }

    @Override
    public void setLoaded() {
        loading = false;
        page++;
    }

    @Override
    public void setFinished() {
        finished = true;
    }

    //endregion

    //Private Methods

    private void setupScrollListener() {
        // Read once here, so a GridLayoutManager must already be set on the RecyclerView before
        // this loader is constructed.
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                // Example: with 40 items and threshold 10, last visible position 30 gives 40 <= 40
                // and triggers; position 29 gives 40 <= 39 and does not.
                if (!loading && !finished && totalItemCount <= (lastVisiblePosition + threshold)) {
                    // RecyclerView also calls onScrolled with a zero delta after layout passes.
                    // Requiring dy != 0 limits loads to real vertical scrolling.
                    if (dy != 0) {
                        // Set before the callback, even with no listener. It stays true until
                        // setLoaded or restart, so the caller must report every completed load.
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    //endregion

    //region OnLoadMoreListener

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    //endregion
}
