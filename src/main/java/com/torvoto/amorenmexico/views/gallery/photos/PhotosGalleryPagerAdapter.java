/*
 * Feeds a ViewPager one page fragment per photo, keeping a photo list and a fragment list in step
 * so that index i of each refers to the same photo. A photo is added only once per object id. A
 * full reload clears both lists, re-adds the photos, then tells an optional listener the resulting
 * count.
 */
package com.torvoto.amorenmexico.views.gallery.photos;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.torvoto.amorenmexico.models.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotosGalleryPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<PhotosGalleryPhotoFragment> fragments = new ArrayList<>();
    private ArrayList<Photo> photos = new ArrayList<>();
    private OnItemsReloadListener itemsReloadListener;

    public PhotosGalleryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnItemsReloadListener(OnItemsReloadListener listener) {
        this.itemsReloadListener = listener;
    }

    /**
     * Skips any photo whose object id is already present, including repeats within the same call;
     * for example ids A, B, A add two pages.
     */
    public void addPhotos(List<Photo> photos) {
        for (Photo photo : photos) {
            if (!containsPhoto(photo)) {
                fragments.add(PhotosGalleryPhotoFragment.newInstance(photo));
                this.photos.add(photo);
            }
        }

        notifyDataSetChanged();
    }

    private boolean containsPhoto(Photo photo) {
        for (Photo photoFromList : photos) {
            if (photoFromList != null && photo != null && photoFromList.getObjectId().equals(photo.getObjectId()))
                return true;
        }
        return false;
    }

    /**
     * The listener gets the size after repeats are dropped, so three photos with two sharing an id
     * report 2.
     */
    public void updateDataSet(List<Photo> photos) {
        fragments.clear();
        this.photos.clear();
        addPhotos(photos);
        if (itemsReloadListener != null) itemsReloadListener.done(this.photos.size());
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returning POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
     * so a cleared or refilled list never shows old fragments.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public interface OnItemsReloadListener {
        void done(int newItemsSize);
    }

}
