package com.torvoto.amorenmexico.libs.lazyloader;

import android.support.v7.widget.RecyclerView;

public abstract class LazyLoader {
    //region Properties

    private RecyclerView recyclerView;

    //endregion

    //region Public Getter And Setter Methods

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    //endregion

    //region Abstract Methods

    public abstract void restart();

    public abstract void setLoaded();

    public abstract void setFinished();

    //endregion
}
