/*
 * Feeds a ViewPager one page fragment per distinct photo, keeping `fragments` and `photos`
 * parallel by index so position i shows photos[i]. `addPhotos` appends, `updateDataSet` replaces
 * everything and then reports the count, and `moveToPhoto` jumps the pager to a photo by id.
 */
package com.torvoto.amorenmexico.views.gallery.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager

import com.torvoto.amorenmexico.base.cloud.models.PhotoModel

class NewPhotosGalleryPagerAdapter(
    fm: FragmentManager,
    val viewPager: ViewPager) : FragmentStatePagerAdapter(fm) {

    private var listener: OnItemsReloadListener? = null

    fun setOnItemsReloadListener(listener: OnItemsReloadListener) {
        this.listener = listener
    }

    private val fragments: MutableList<NewPhotosGalleryPhotoFragment> = mutableListOf()
    val photos = arrayListOf<PhotoModel>()

    /**
     * New photos are appended in input order, skipping ids already held or repeated earlier in the
     * same list. For example, ids [a, b, a] on an empty adapter give two pages, and the pager is
     * notified once.
     */
    fun addPhotos(nphotos: List<PhotoModel>) {
        nphotos.forEach {
            if (!containsPhoto(it)) {
                fragments.add(NewPhotosGalleryPhotoFragment.newInstance(it))
                photos.add(it)
            }
        }

        notifyDataSetChanged()
    }

    private fun containsPhoto(model: PhotoModel) = photos.any { it.id == model.id }

    fun updateDataSet(nphotos: List<PhotoModel>) {
        fragments.clear()
        photos.clear()
        addPhotos(nphotos)
        // The listener runs after the duplicates are dropped, so [a, b, a] reports 2.
        listener?.done(photos.size)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    /**
     * Because ids are unique, at most one index matches. An unknown id leaves the pager where it
     * is, and `false` jumps there without a scroll animation.
     */
    fun moveToPhoto(selectedPhotoId: String) {
        var index = -1

        for (i in 0 until photos.size) {
            if (photos[i].id == selectedPhotoId) {
                index = i
            }
        }

        if (index != -1) {
            viewPager.setCurrentItem(index, false)
        }
    }

    interface OnItemsReloadListener {
        fun done(count: Int)
    }

    // Makes the pager recreate every page when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
