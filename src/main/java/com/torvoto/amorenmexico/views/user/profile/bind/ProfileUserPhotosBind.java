package com.torvoto.amorenmexico.views.user.profile.bind;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.torvoto.amorenmexico.base.BaseActivity;
import com.torvoto.amorenmexico.models.Photo;
import com.torvoto.amorenmexico.models.User;
import com.torvoto.amorenmexico.views.gallery.photos.PhotosGalleryActivity;
import com.torvoto.amorenmexico.views.myphotos.MyPhotosAdapter;
import com.torvoto.amorenmexico.views.myphotos.MyPhotosItem;
import com.torvoto.amorenmexico.views.user.profile.ProfileAdapter;
import com.torvoto.amorenmexico.views.user.profile.viewholder.ProfileUserPhotosViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the profile photos section
 */
public class ProfileUserPhotosBind {

    public static void onBind(final BaseActivity activity, final ProfileAdapter profileAdapter, ProfileUserPhotosViewHolder holder, final User user) throws Exception {

        // Go to user photos when the link is clicked
        holder.mViewAllPhotosContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotosGalleryActivity.Companion.openProfilePhotos(activity, user.getObjectId(), null);
            }
        });

        // Create a grid recycler view which displays 3 columns of photos for the current user displayed in the profile page
        holder.mProfilePhotosRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        MyPhotosAdapter myPhotosAdapter = new MyPhotosAdapter(activity, holder.mProfilePhotosRecyclerView);
        holder.mProfilePhotosRecyclerView.setAdapter(myPhotosAdapter);

        if (user.getProfilePhotosCount() > 0) {
            holder.mProfilePhotosContainerRelativeLayout.setVisibility(View.VISIBLE);
        }

        if(user.getProfilePhotosCount() > 3){
            holder.mViewAllPhotosContainerRelativeLayout.setVisibility(View.VISIBLE);
        }

        // The photos for the profile displayed in a grid limited to 3 photos
        List photoItems = new ArrayList<>();
        for(int i=0; i< user.getLatestProfilePhotos().size(); i++){

            // Limit 3 photos only
            if(i < 3) {
                photoItems.add(new MyPhotosItem(user.getLatestProfilePhotos().get(i)));
            }

        }
        myPhotosAdapter.updateDataSet(photoItems);

        myPhotosAdapter.setOnItemClickListener(new MyPhotosAdapter.OnItemClickListener() {
            @Override
            public void onClick(Photo photo) {

                // Open the profile photos gallery at the clicked photo
                PhotosGalleryActivity.Companion.openProfilePhotos(activity, user.getObjectId(), photo.getObjectId());
            }
        });

    }

}
