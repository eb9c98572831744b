package com.torvoto.amorenmexico.libs.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.libs.lazyloader.LazyLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Enhanced de funcionalidades del {@link RecyclerView.Adapter} para {@link RecyclerView} con
 * enfoque de lazyloader.
 *
 */
public abstract class FullRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private BaseActivity activity;
	private LazyLoader lazyLoader;
	private RecyclerView recyclerView;
	private List<Object> items = new ArrayList<>();
	private FullLinearRecyclerViewAdapter.EventListener eventListener;

	/**
	 * <p><b>Business logic:</b></p>
	 * 
	 * @param activity
	 *        Actividad a la cual esta asociado, para gestionar eventos con esta, como
	 *        début de conexiones o estados de la misma
	 *
	 */
	public FullRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, LazyLoader lazyLoader) {
		this.activity = activity;
		this.lazyLoader = lazyLoader;
		this.recyclerView = recyclerView;
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Establece el escucha para eventos del adapter
	 *
	 * @param eventListener
	 *        Nuevo escucha
	 *
	 */
	public void setEventListener(FullLinearRecyclerViewAdapter.EventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Reemplaza completamente el dataset del adapter con uno nuevo, este método asume que el
	 * LazyLoader se reiniciara.
	 *
	 * @param items
	 *        Nuevo dataset
	 *
	 */
	public void updateDataSet(List<?> items) {
		this.items.clear();
		this.items.addAll(items);

		if(eventListener != null)
			eventListener.onUpdateDataSet();

		notifyDataSetChanged();
		getLazyLoader().restart();
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Agregar nuevos elementos al adapter.
	 * @param items
	 *        Nuevos items
	 *
	 */
	public void addItems(List<?> items) {
		if(items.size() > 0) {
			this.items.addAll(items);

			if(eventListener != null)
				eventListener.onAddItems();

			notifyItemRangeInserted(this.items.size() - items.size(), items.size());
			getLazyLoader().setLoaded();
		} else {
			getLazyLoader().setFinished();
		}
	}

	public void addItem(Object item) {
		this.items.add(item);
		notifyDataSetChanged();
		getLazyLoader().setLoaded();
	}

	public void addItem(int position, Object item) {
		this.items.add(position, item);
		notifyDataSetChanged();
		getLazyLoader().setLoaded();
	}

	public void removeItemAt(final RecyclerView.ViewHolder viewHolder, final int position) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					int adapterPosition = viewHolder.getAdapterPosition();
					items.remove(adapterPosition);
					notifyItemRemoved(adapterPosition);
					notifyItemRangeChanged(adapterPosition, items.size());
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
			}
		});
	}

	public void replaceItemAt(final RecyclerView.ViewHolder viewHolder, final int position, final Object newItem) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					items.set(position, newItem);
					notifyItemChanged(viewHolder.getAdapterPosition());
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
			}
		});
	}

	/**
	 * @return Items actuales en el adapter.
	 */
	public List<?> getItems() {
		return items;
	}

	/**
	 * @return Cantidad de items actuales en el adapter.
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * @return Actividad que gestiona el adapter.
	 */
	protected BaseActivity getActivity() {
		return activity;
	}

	/**
	 * @return RecyclerView asociado al adapter.
	 */
	protected RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * @return El {@link LazyLoader} asociado a este adapter
	 */
	protected LazyLoader getLazyLoader() {
		return lazyLoader;
	}
}
