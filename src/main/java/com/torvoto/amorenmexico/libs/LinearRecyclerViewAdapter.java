/*
 * Abstract adapter base that builds a LinearLazyLoader for its RecyclerView and exposes it, the
 * activity and the view to subclasses.
 */
package com.torvoto.amorenmexico.libs;

import android.support.v7.widget.RecyclerView;

import com.torvoto.amorenmexico.base.BaseActivity;

public abstract class LinearRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseActivity activity;
    private LinearLazyLoader lazyLoader;
    private RecyclerView recyclerView;

    public LinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        // The loader reads the layout manager here, so the RecyclerView needs its
        // LinearLayoutManager before this adapter is constructed.
        this.lazyLoader = new LinearLazyLoader(recyclerView);
        this.recyclerView = recyclerView;
    }

    protected BaseActivity getActivity() { return activity; }
    protected RecyclerView getRecyclerView() { return recyclerView; }

    public LinearLazyLoader getLazyLoader() {
        return lazyLoader;
    }
}
