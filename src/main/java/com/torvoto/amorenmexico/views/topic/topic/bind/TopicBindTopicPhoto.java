/*
 * Binds one topic photo thumbnail into its view holder and makes a tap open the topic's photo
 * gallery at that photo, passing the topic and photo object ids.
 */
package com.torvoto.amorenmexico.views.topic.topic.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.Topic;
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity;
import com.torvoto.amorenmexico.views.topic.topic.TopicPhotosAdapter;
import com.torvoto.amorenmexico.views.topic.topic.viewholder.TopicTopicPhotoViewHolder;

import java.util.List;

public class TopicBindTopicPhoto {
    public static void onBind(final BaseActivity activity, TopicPhotosAdapter adapter, TopicTopicPhotoViewHolder holder, final Topic topic, List<Photo> photos, final Photo photo, int position) throws Exception {
        holder.mPhotoImageView.setVisibility(View.INVISIBLE);
        Image.load(activity, photo.getThumbnailUrl(), holder.mPhotoImageView);
        holder.mPhotoImageView.setVisibility(View.VISIBLE);

        // The listener captures this bind's topic and photo; rebinding a recycled holder replaces
        // it.
        holder.mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotosGalleryActivity.Companion.openTopicPhotos(activity, topic.getObjectId(), photo.getObjectId());
            }
        });
    }
}
