/*
 * Abstract RecyclerView adapter base that keeps the hosting BaseActivity and puts a GridLazyLoader
 * on the given RecyclerView. Subclasses get paging by registering a listener through
 * getLazyLoader.
 */
package com.torvoto.amorenmexico.libs;

import android.support.v7.widget.RecyclerView;

import com.torvoto.amorenmexico.base.BaseActivity;

public abstract class GridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity activity;
    private GridLazyLoader lazyLoader;

    protected BaseActivity getActivity() {
        return activity;
    }

    public GridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;

        this.lazyLoader = new GridLazyLoader(recyclerView);
    }

    /**
     * preLoaded becomes the loader's threshold, the number of items before the end at which more
     * are requested; the other constructor keeps the default of 10.
     */
    public GridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, int preLoaded) {
        this.activity = activity;

        this.lazyLoader = new GridLazyLoader(recyclerView, preLoaded);
    }

    public GridLazyLoader getLazyLoader() {
        return lazyLoader;
    }
}
