package com.torvoto.amorenmexico.libs.ads.recylerview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;
import com.torvoto.amorenmexico.libs.ads.recylerview.viewholder.StandardNativeAdViewHolder;

public abstract class NativeAdLinearRecyclerViewAdapter extends FullLinearRecyclerViewAdapter {

    private NativeAd.Size adSize = NativeAd.Size.SIZE_100;
    private int loadLimit = 3;
    private int firstPosition = 1;
    private int offset = 10;
    private int adCount = 0;

    private boolean
            adsDisabled = false;

    public NativeAdLinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        super.setEventListener(eventListener2);
    }

    public NativeAdLinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, NativeAd.Size adSize) {
        super(activity, recyclerView);
        super.setEventListener(eventListener2);

        this.adSize = adSize;
    }

    /**
     * Permite especificar la posición donde cargar el primer anuncio.
     */
    public void setNativeAdFirstPosition(int position) {
        this.firstPosition = position;
    }

    /**
     * Permite especificar el numero de views a ignorar con respecto al offset
     * para integrar un nuevo anuncio en el tablero.
     */
    public void setNativeAdOffset(int offset) {
        this.offset = offset;
    }

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Get the child view type at the specified position.
     *
     * @param position The position of the item
     * @return The type of view to represent the item.
     */
    public abstract int getChildItemViewType(int position);

    /* NATIVE ADS
    *********************************************************/

    @Override
    public int getItemViewType(int position) {
        // 11001: tipo de vista de los anuncios nativos
        if (this.getItems().get(position) instanceof NativeAd) return 11001;
        return this.getChildItemViewType(position);
    }

    public void disableAds(boolean disabled) {
        this.adsDisabled = disabled;
    }

    /**
     * Obtiene las vistas de los anuncios nativos y ademas llama a {@link #onCreateChildViewHolder(ViewGroup, int)}
     * para que estas cargen los componentes de las vistas hijas.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 11001) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_item_standard, parent, false);
            return new StandardNativeAdViewHolder(view);
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    /**
     * Realizamos la carga las vistas de anuncios nativos y ademas llama a {@link #onBindChildViewHolder(RecyclerView.ViewHolder, int)}
     * para que estas realicen la lógica con los componentes de las vistas hijas.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 11001) {
            final StandardNativeAdViewHolder adHolder = (StandardNativeAdViewHolder) holder;
            if (adSize == NativeAd.Size.SIZE_100) {
                adHolder.mSpacingView.setVisibility(View.GONE);
                adHolder.mDividerLineView.setVisibility(View.VISIBLE);
            } else {
                adHolder.mSpacingView.setVisibility(View.VISIBLE);
                adHolder.mDividerLineView.setVisibility(View.GONE);
            }

            final NativeAd ad = (NativeAd) this.getItems().get(position);

            // Obligamos a que la creación de la vista suceda en el hilo de ejecución principal
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(adHolder.mContainerLinearLayout);
                }
            });
        } else {
            onBindChildViewHolder(holder, position);
        }
    }

    /**
     * Integramos anuncios nativos en las posiciones definidas. A partir del limite
     * establecido los anuncios se cargan con loadSafe.
     */
    private synchronized void addNativeAds() {
        int offset = firstPosition, j = this.offset;

        if (adsDisabled) return;

        for (int i = 0; i < super.getItems().size(); i++) {
            Object object = this.getItems().get(i);

            // Validamos el offset definido para volver a integrar anuncios respetando la primera posición y su siguiente entrada.
            if (i == offset && !(object instanceof NativeAd)) {
                NativeAd nativeAd = new NativeAd(getActivity(), adSize);

                nativeAd.load(null);

                addItem(offset, nativeAd);

                adCount++;
            } else if (i != 0 && i != offset && (i % (offset + j) == 0) && !(object instanceof NativeAd)) {
                NativeAd nativeAd = new NativeAd(getActivity(), adSize);

                if (adCount >= loadLimit)
                    nativeAd.loadSafe(null);
                else
                    nativeAd.load(null);

                addItem(i, nativeAd);

                adCount++;
            }
        }
    }

    private FullLinearRecyclerViewAdapter.EventListener eventListener2 = new EventListener() {
        @Override
        public void onUpdateDataSet() {
            adCount = 0;
            addNativeAds();
        }

        @Override
        public void onAddItems() {
            addNativeAds();
        }
    };
}
