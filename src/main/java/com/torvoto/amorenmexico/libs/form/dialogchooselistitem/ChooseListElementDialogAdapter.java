/*
 * Renders ChooseListElementDialogItem rows with a name and a check mark and enforces single
 * selection. Tapping a row clears every item's selected flag, sets it on the tapped item and
 * redraws the whole list. Item storage and getItems come from FullLinearRecyclerViewAdapter.
 */
package com.torvoto.amorenmexico.libs.form.dialogchooselistitem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.adapters.FullLinearRecyclerViewAdapter;

public class ChooseListElementDialogAdapter extends FullLinearRecyclerViewAdapter {
    //region Constructor

    public ChooseListElementDialogAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    //endregion

    //region Overriding

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.dialog_choose_list_element_item, viewGroup, false);

        return new ViewHolder(view);
    }

    //endregion

    //region Private Methods

    private void deselectAll() {
        // Clears the flag on every item so at most one stays selected after a tap.
        for (int i = 0; i < getItems().size(); i++) {
            ((ChooseListElementDialogItem) getItems().get(i)).setIsSelected(false);
        }
    }

    //endregion

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChooseListElementDialogItem item = (ChooseListElementDialogItem) getItems().get(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mNameTextView.setText(item.getName());

        // Both branches set visibility because rows are recycled. INVISIBLE keeps the check mark's
        // space so names stay aligned.
        if (item.isSelected()) {
            viewHolder.mCheckImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheckImageView.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on each bind so it captures this row's item. Example: A is
        // selected and C is tapped. A becomes false, C becomes true, and notifyDataSetChanged
        // rebinds every row, so only C shows the check.
        viewHolder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectAll();
                item.setIsSelected(true);
                notifyDataSetChanged();
            }
        });
    }

    //region RecyclerView ViewHolder

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder so binds do not repeat findViewById.
         */
        public RelativeLayout mContainerRelativeLayout;
        public TextView mNameTextView;
        public ImageView mCheckImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            mContainerRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.container_relative_layout);
            mNameTextView = (TextView) itemView.findViewById(R.id.name_text_view);
            mCheckImageView = (ImageView) itemView.findViewById(R.id.check_image_view);
        }
    }

    //endregion
}
