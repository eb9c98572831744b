package com.torvoto.amorenmexico.libs.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.LinearLazyLoader;
import com.torvoto.amorenmexico.libs.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Enhanced de funcionalidades del {@link RecyclerView.Adapter} para {@link RecyclerView} con
 * enfoque de lazyloader.
 *
 */
public abstract class FullLinearRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<Object> mItems = new ArrayList<>();
	private BaseActivity activity;
	private LinearLazyLoader lazyLoader;
	private RecyclerView recyclerView;
	private EventListener eventListener;

	/**
	 * Escucha eventos en:
	 * <li> Respuesta de un item agregado a la lista, o de una actualización completa.
	 *
	 */
	public interface EventListener {

		/**
		 * Cuando se actualiza el dataset completo en el adapter.
		 */
		void onUpdateDataSet();

		/**
		 * Cuando se agregan nuevos items al adapter.
		 */
		void onAddItems();
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * 
	 * @param activity
	 *        Actividad a la cual esta asociado, para gestionar eventos con esta, como
	 *        début de conexiones o estados de la misma
	 *
	 */
	public FullLinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
		this.activity = activity;
		this.lazyLoader = new LinearLazyLoader(recyclerView);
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
	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * @return Retorna si el dataset esta vació
	 */
	public boolean isEmpty() {
		return mItems.size() == 0;
	}

	/**
	 * @return Retorna si el dataset no esta vació
	 */
	public boolean isNotEmpty() {
		return mItems.size() > 0;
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
		updateDataSet(items, true);
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Reemplaza completamente el dataset del adapter con uno nuevo
	 *
	 * @param items
	 *        Nuevo dataset
	 * @param restart
	 *        Indica si el LazyLoader se reiniciara
	 *
	 */
	public void updateDataSet(List<?> items, boolean restart) {
		mItems.clear();
		mItems.addAll(items);

		if(eventListener != null)
			eventListener.onUpdateDataSet();

		notifyDataSetChanged();

		if(restart) getLazyLoader().restart();
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Reemplaza completamente el dataset del adapter con uno nuevo sin usar el metodo notifyData,
	 * este método asume que el LazyLoader se reiniciara.
	 *
	 * @param items
	 *        Nuevo dataset
	 * @param rm
	 *        Cantidad de items a notificar como cambiados
	 *
	 */
	public void updateDataSet(List<?> items, int rm) {
		mItems.clear();
		mItems.addAll(items);

		if(eventListener != null)
			eventListener.onUpdateDataSet();

		notifyItemRangeChanged(0, rm);
		getLazyLoader().restart();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
		getLazyLoader().restart();
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Agregar nuevos elementos al adapter.
	 *
	 * @param items
	 *        Nuevos items
	 *
	 */
	public void addItems(List<?> items) {
		if(items.size() > 0) {
			mItems.addAll(items);

			if(eventListener != null)
				eventListener.onAddItems();

			notifyItemRangeInserted(mItems.size() - items.size(), items.size());
			getLazyLoader().setLoaded();
		} else {
			getLazyLoader().setFinished();
		}
	}

	public void addItems(int position, List<?> items) {
		mItems.addAll(position, items);

		if(eventListener != null)
			eventListener.onAddItems();

		getLazyLoader().setLoaded();
		notifyDataSetChanged();
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Agrega un nuevo item al adapter y lo notifica al RecyclerView.
	 *
	 * @param item
	 *        Nuevo item
	 * @param advice
	 *        Indica si se notifica al recyclerview del cambio
	 *
	 */
	public void addItem(int position, Object item, boolean advice) {
		mItems.add(position, item);

		if(advice)
			notifyItemInserted(position);
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Agrega un nuevo item al adapter y lo notifica al RecyclerView.
	 *
	 * @param item
	 *        Nuevo item
	 *
	 */
	public void addItem(Object item) {
		mItems.add(item);
		notifyItemInserted(mItems.size() - 1);
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Inserta un nuevo item al adapter y lo notifica al RecyclerView.
	 *
	 * @param item
	 *        Nuevo item
	 * @param position
	 *        Posición del item
	 *
	 */
	public void addItem(int position, Object item) {
		mItems.add(position, item);
		notifyItemInserted(position);
	}

	public void addItemAndRefresh(int position, Object item) {
		mItems.add(position, item);
		notifyDataSetChanged();
	}

	/**
	 * <p><b>Business logic:</b></p>
	 * Actualiza el item seleccionado en el adapter por uno nuevo..
	 *
	 * @param position
	 *        Posición del item a ser sustituido
	 * @param item
	 *        El nuevo item
	 *
	 */
	public void updateItem(final int position, final Object item) {
		if(position >= mItems.size()) return;

		// El cambio se aplica en un post del Handler
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mItems.set(position, item);
				notifyItemChanged(position, item);
			}
		});
	}

	public int getItemPosition(Object item) {
		return mItems.indexOf(item);
	}

	public void removeItem(int position) {
		if(position >= mItems.size()) return;

		mItems.remove(position);
	}

	/**
	 * <p><b>Business logic:</b>Elimina un elemento del adapter y actualiza el RecyclerView.</p>
	 *
	 * @param viewHolder
	 *        ViewHolder del item a eliminar
	 * @param position
	 *        Posición del item en el dataset
	 *
	 */
	public void removeItemAt(final RecyclerView.ViewHolder viewHolder, final int position) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				try {
					int adapterPosition = viewHolder.getAdapterPosition();
					mItems.remove(adapterPosition);
					notifyItemRemoved(adapterPosition);
					notifyItemRangeChanged(adapterPosition, mItems.size());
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
					mItems.set(position, newItem);
					notifyItemChanged(viewHolder.getAdapterPosition());
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
			}
		});
	}

	/**
	 * Intercambia la posición de 2 elementos del dataset del adapter.
	 *
	 * @param fromPos Posición 1
	 * @param toPos Posición 2
	 *
	 * @see Collections#swap(List, int, int)
	 */
	public void swap(int fromPos, int toPos) {

		if((fromPos >= mItems.size()) || (toPos >= mItems.size()))
			return;

		Collections.swap(mItems, fromPos, toPos);
	}

	/**
	 * @return Items actuales en el adapter.
	 */
	public List<?> getItems() {
		return mItems;
	}

	/**
	 * @return Cantidad de items actuales en el adapter.
	 */
	@Override
	public int getItemCount() {
		return mItems.size();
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
	 * @return El {@link LinearLazyLoader} asociado a este adapter
	 */
	public LinearLazyLoader getLazyLoader() {
		return lazyLoader;
	}

	//////////////////// ALIAS de los metods del adapter de ANDROID //////////////////////////

	/**
	 * Alias del <code>getItemCount()</code>
	 * @see RecyclerView.Adapter#getItemCount
	 */
	public int count() {
		return mItems.size();
	}
}
