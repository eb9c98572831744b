/*
 * Binds one photo to a photo cell: the photo's thumbnail is loaded into the cell's image view, and
 * a tap on that image passes the same photo to the adapter's click listener.
 */
package com.torvoto.amorenmexico.views.myphotos.bind;

import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.libs.Image;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.views.myphotos.MyPhotosAdapter;
import com.torvoto.amorenmexico.views.myphotos.viewholder.MyPhotosPhotoViewHolder;

public class MyPhotosPhotoBind {

    public static void onBind(final BaseActivity activity, MyPhotosPhotoViewHolder holder, final Photo photo, final MyPhotosAdapter.OnItemClickListener listener) {
        // The view is hidden before the load call and made visible again as soon as that call
        // returns.
        holder.mPhotoImageView.setVisibility(View.INVISIBLE);
        Image.load(activity, photo.getThumbnailUrl(), holder.mPhotoImageView);
        holder.mPhotoImageView.setVisibility(View.VISIBLE);

        holder.mPhotoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener is allowed; the tap is then ignored.
                if (listener != null)
                    listener.onClick(photo);
            }
        });
    }
}
