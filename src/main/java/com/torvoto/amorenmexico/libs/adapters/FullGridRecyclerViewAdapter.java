package com.torvoto.amorenmexico.libs.adapters;

import android.support.v7.widget.RecyclerView;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.lazyloader.FullGridLazyLoader;

/**
 * Enhanced de funcionalidades del {@link FullRecyclerViewAdapter} para {@link RecyclerView}
 * con enfoque de lazyloader.
 *
 */
public abstract class FullGridRecyclerViewAdapter extends FullRecyclerViewAdapter {

	/**
	 * <p><b>Business logic:</b></p>
	 * 
	 * @param activity
	 *        Actividad a la cual esta asociado, para gestionar eventos con esta, como
	 *        début de conexiones o estados de la misma
	 *
	 */
	public FullGridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
		super(activity, recyclerView, new FullGridLazyLoader(recyclerView));
	}

	public FullGridLazyLoader getFullGridLazyLoader() {
		return (FullGridLazyLoader)getLazyLoader();
	}
}
