/*
 * Shows a topic's photos in a grid. updateDataSet copies both lists and refreshes the grid. Each
 * cell binds one entry of extraPhotos by position, passing along the full photos list and the
 * topic so TopicBindTopicPhoto can use them together.
 */
package com.torvoto.amorenmexico.views.topic.topic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.GridRecyclerViewAdapter;
import com.torvoto.amorenmexico.libs.Logger;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.views.topic.topic.bind.TopicBindTopicPhoto;
import com.torvoto.amorenmexico.views.topic.topic.viewholder.TopicTopicPhotoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicPhotosAdapter extends GridRecyclerViewAdapter {

    private ArrayList<Photo> photos = new ArrayList<>();
    private ArrayList<Photo> extraPhotos = new ArrayList<>();
    private Topic topic;

    public TopicPhotosAdapter(BaseActivity activity, RecyclerView recyclerView, Topic topic) {
        super(activity, recyclerView);
        this.topic = topic;
    }

    /**
     * Both lists are copied into the adapter's own lists, so later changes to the caller's lists
     * are not seen; neither argument may be null, because addAll rejects null.
     */
    public void updateDataSet(List<Photo> photos, List<Photo> extraPhotos) {
        this.photos.clear();
        this.photos.addAll(photos);

        this.extraPhotos.clear();
        this.extraPhotos.addAll(extraPhotos);

        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_topic_item_topic_photo, parent, false);
        return new TopicTopicPhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rw, int position) {
        try {
            // Errors while binding a cell are logged instead of thrown.
            TopicBindTopicPhoto.onBind(getActivity(), this, ((TopicTopicPhotoViewHolder) rw), this.topic, photos, this.extraPhotos.get(position), position);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return this.extraPhotos.size();
    }

}
