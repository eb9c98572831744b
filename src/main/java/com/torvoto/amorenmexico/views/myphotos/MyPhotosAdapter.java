/*
 * A RecyclerView adapter that shows a user's photos on top of a full-grid base adapter, which
 * holds the row list returned by getItems. getMyPhotosItems wraps Photo models into MyPhotosItem
 * rows. Every row inflates the same photo layout, and MyPhotosPhotoBind binds it together with the
 * click listener. Rows bound before setOnItemClickListener is called receive a null listener.
 */
package com.torvoto.amorenmexico.views.myphotos;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.adapters.FullGridRecyclerViewAdapter;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.views.myphotos.bind.MyPhotosPhotoBind;
import com.torvoto.amorenmexico.views.myphotos.viewholder.MyPhotosPhotoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyPhotosAdapter extends FullGridRecyclerViewAdapter {

    public interface OnItemClickListener {
        void onClick(Photo photo);
    }

    private OnItemClickListener itemClickListener;

    public MyPhotosAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only builds and returns the row list; it does not store it in the adapter.
     */
    public List<MyPhotosItem> getMyPhotosItems(List<Photo> photos) {
        List<MyPhotosItem> myPhotosItems = new ArrayList<>();
        for (Photo photo: photos) {
            myPhotosItems.add(new MyPhotosItem(photo));
        }
        return myPhotosItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_my_photos_item_photo, parent, false);
        return new MyPhotosPhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every item in the base list is a MyPhotosItem. Rows of any type other
        // than PHOTO would be left unbound.
        MyPhotosItem myPhotosItem = (MyPhotosItem) getItems().get(position);
        if(myPhotosItem.getType() == MyPhotosItem.Type.PHOTO) {
            MyPhotosPhotoBind.onBind(getActivity(), (MyPhotosPhotoViewHolder) holder, myPhotosItem.getPhoto(), itemClickListener);
        }
    }
}
