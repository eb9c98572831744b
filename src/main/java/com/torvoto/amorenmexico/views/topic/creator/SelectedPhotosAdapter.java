/*
 * Keeps the photos chosen for a topic and shows them in a grid, merging new selections without
 * duplicates and letting the user remove them. updateDataSet appends only items not yet present,
 * and getLocalItems and countLocalItems filter the list to on-device files. Each cell loads its
 * image from a file or from a remote thumbnail. Removing an EXTERNAL photo asks for confirmation
 * first, while a LOCAL one is removed at once; either way the listener hears of the removed item
 * after the grid is told to redraw.
 */
package com.torvoto.amorenmexico.views.topic.creator;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.DialogHelper;
import com.torvoto.amorenmexico.libs.GridRecyclerViewAdapter;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.views.topic.creator.viewholder.SelectedPhotoViewHolder;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedPhotosAdapter extends GridRecyclerViewAdapter {

    public interface OnSelectedPhotosListener {
        void onItemRemoved(PhotoItem photoItem);
    }

    private OnSelectedPhotosListener listener;
    private ArrayList<PhotoItem> items;

    public SelectedPhotosAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        this.items = new ArrayList<>();
    }

    public void setOnSelectedPhotosListener(OnSelectedPhotosListener listener) {
        this.listener = listener;
    }

    /**
     * Adds each given item unless already present, then redraws the whole grid; an empty list
     * still triggers a redraw.
     */
    public void updateDataSet(List<PhotoItem> photoItems) {
        for (int i = 0; i < photoItems.size(); i++) {
            addIfAbsent(photoItems.get(i));
        }

        notifyDataSetChanged();
    }

    private void addIfAbsent(PhotoItem photoItem) {
        if (!containsItem(photoItem)) {
            items.add(photoItem);
        }
    }

    /**
     * A LOCAL item matches only the very same PhotoItem instance, as PhotoItem has no equals of
     * its own. An EXTERNAL item is compared only against EXTERNAL entries, by Photo object id.
     */
    private boolean containsItem(PhotoItem photoItem) {
        for (int i = 0; i < items.size(); i++) {
            if (photoItem.getType() == PhotoItem.Type.LOCAL) {
                if (photoItem.equals(items.get(i))) {
                    return true;
                }
            } else if (items.get(i).getType() == PhotoItem.Type.EXTERNAL) {
                if (photoItem.getPhoto().getObjectId().equals(items.get(i).getPhoto().getObjectId())) {
                    return true;
                }
            }
        }

        return false;
    }

    public int count() {
        return items.size();
    }

    /**
     * Returns the live list itself, so changes made by callers show in the grid once it is
     * notified.
     */
    public List<PhotoItem> getItems() {
        return items;
    }

    /**
     * Builds a new list on each call, in display order; items [LOCAL a, EXTERNAL b, LOCAL c] give
     * [a, c].
     */
    public List<PhotoItem> getLocalItems() {
        List<PhotoItem> localItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == PhotoItem.Type.LOCAL) {
                localItems.add(items.get(i));
            }
        }

        return localItems;
    }

    /**
     * Same filter as getLocalItems without building a list; the example above gives 2.
     */
    public int countLocalItems() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == PhotoItem.Type.LOCAL) {
                count++;
            }
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_topic_creator_selected_photo_item_photo, parent, false);

        return new SelectedPhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SelectedPhotoViewHolder viewHolder = (SelectedPhotoViewHolder) holder;

        // Local files are loaded by Glide from a File on the stored path, and any exception thrown
        // while starting the load is ignored.
        if (items.get(position).getType() == PhotoItem.Type.LOCAL) {
            try {
                Glide
                        .with(getActivity())
                        .load(new File(items.get(position).getLocalUri()))
                        .into(viewHolder.mPhotoImageView);
            } catch (Exception e) {}
        } else if (items.get(position).getType() == PhotoItem.Type.EXTERNAL) {
            Image.load(getActivity(), items.get(position).getPhoto().getThumbnailUrl(), viewHolder.mPhotoImageView);
        }

        // The handler reads the cell's current adapter position at click time and ignores taps
        // while the grid is waiting to rebind after a removal.
        viewHolder.mRemovePhotoButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                final PhotoItem clickedPhoto = items.get(adapterPosition);
                if (clickedPhoto.getType() == PhotoItem.Type.EXTERNAL) {
                    DialogHelper.INSTANCE.showYesNoDialog(getActivity(), getActivity().getString(R.string.delete),
                            getActivity().getString(R.string.do_you_want_to_delete_this_photo),
                            new DialogHelper.OnSimpleClickListener() {
                                @Override
                                public void onYesClick() {
                                    // The item is taken out before notifying so the redraw no
                                    // longer shows it, and it is kept to pass to the listener.
                                    PhotoItem removedPhoto = clickedPhoto;
                                    if (!items.remove(removedPhoto)) {
                                        return;
                                    }
                                    notifyDataSetChanged();

                                    if (listener != null) {
                                        listener.onItemRemoved(removedPhoto);
                                    }
                                }

                                @Override
                                public void onNoClick() {}
                            });
                } else {
                    PhotoItem removedPhoto = items.get(adapterPosition);
                    items.remove(adapterPosition);
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onItemRemoved(removedPhoto);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
