/*
 * Binds option items to rows of a bottom sheet list. Each row shows an icon and a title, with an
 * optional colored circle behind the icon. A row click passes its item to the listener and then
 * dismisses the owning fragment. The fragment creates this adapter and passes in its own item list
 * and listener.
 */
package com.torvoto.amorenmexico.libs.form.bottomsheetdialog;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;

import java.util.List;

public class OptionsBottomSheetDialogAdapter extends RecyclerView.Adapter<OptionsBottomSheetDialogAdapter.ViewHolder> {
    //region Properties

    private OptionsBottomSheetDialogFragment fragment;
    /**
     * Held by reference, so it is the same list the fragment owns and filled.
     */
    private List<OptionBottomSheetDialogItem> items;
    private OnItemClickListener listener;

    //endregion

    public interface OnItemClickListener {
        void onItemClick(OptionBottomSheetDialogItem item);
    }

    //region Constructor

    public OptionsBottomSheetDialogAdapter(OptionsBottomSheetDialogFragment fragment, List<OptionBottomSheetDialogItem> items, OnItemClickListener listener) {
        this.fragment = fragment;
        this.items = items;
        this.listener = listener;
    }

    //endregion

    //region Public Getter And Setter Methods

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //endregion

    //region Overriding

    @Override
    public OptionsBottomSheetDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so it gets the parent's layout params. It is not
        // attached, because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sheet_dialog_bottom_options_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(OptionsBottomSheetDialogAdapter.ViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //endregion

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //region Properties

        public OptionBottomSheetDialogItem item;
        public ImageView imageView;
        public TextView textView;
        public RelativeLayout iconBackgroundColor;
        private Drawable defaultIconBackground;

        //endregion

        //region Constructor

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(this);
            imageView = (ImageView) v.findViewById(R.id.image_view);
            textView = (TextView) v.findViewById(R.id.text_view);
            iconBackgroundColor = (RelativeLayout) v.findViewById(R.id.image_view_background);
            // Captured once per holder so a recycled row can restore the layout's original
            // background when its new item has no color.
            defaultIconBackground = iconBackgroundColor.getBackground();
        }

        //endregion

        //region Methods

        public void setData(OptionBottomSheetDialogItem item) {
            // Kept so onClick reports whichever item is bound to this holder right now.
            this.item = item;

            imageView.setImageResource(item.getDrawableResource());
            textView.setText(item.getTitle());

            // Both branches are needed because holders are reused. Without the else branch, a row
            // that once showed a tinted circle and a white icon would keep them for an item
            // without a color.
            if (item.getBackgroundColorExists()) {
                Drawable background = ContextCompat.getDrawable(Application.Companion.getInstance(), R.drawable.background_circle_sheet_bottom_dialog_item);
                // SRC_ATOP paints the item color only where the circle drawable is opaque, so the
                // tint keeps the circle's shape.
                background.setColorFilter(item.getIconBackgroundColor(), PorterDuff.Mode.SRC_ATOP);

                iconBackgroundColor.setBackgroundDrawable(background);
                imageView.setColorFilter(ContextCompat.getColor(Application.Companion.getInstance(), R.color.colorWhite));
            } else {
                iconBackgroundColor.setBackgroundDrawable(defaultIconBackground);
                imageView.clearColorFilter();
            }
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored once the fragment is no longer added, for example while it is
            // being dismissed, so dismiss is not called on a detached fragment.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // Dismissal happens only when a listener exists. With no listener, a tap leaves the
            // sheet open.
            if (listener != null) {
                listener.onItemClick(item);
                fragment.dismiss();
            }
        }

        //endregion
    }
}
