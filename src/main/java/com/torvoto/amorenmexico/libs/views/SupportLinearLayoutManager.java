package com.torvoto.amorenmexico.libs.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torvoto.amorenmexico.libs.Logger;

/**
 * LinearLayoutManager that survives the RecyclerView "Inconsistency detected" crash, which happens
 * when the adapter data changes while a layout pass is running
 */
public class SupportLinearLayoutManager extends LinearLayoutManager {

    public SupportLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.error(e);
        }
    }
}
