/*
 * Fetches a user's profile photos on the io scheduler, then on the main thread replaces the held
 * list and passes it to the pager adapter. If a photo id was supplied, the pager then moves to
 * that photo. Errors are sent to ProfilePhotosGalleryErrorSink, which drops them.
 */
package com.torvoto.amorenmexico.views.gallery.newgallery.types

import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.base.cloud.PhotoController
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import com.torvoto.amorenmexico.views.gallery.adapter.NewPhotosGalleryPagerAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ProfilePhotosGallery(private val context: BaseActivity,
                           private val adapter: NewPhotosGalleryPagerAdapter,
                           private val targetUserInfoId: String, private val selectedPhotoId: String?) {

    private var photos = ArrayList<PhotoModel>()

    fun load() {
        context.addDisposable(PhotoController.findProfilePhotos(targetUserInfoId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { photoModels ->
                    this.photos.clear()
                    this.photos.addAll(photoModels)

                    refreshGallery()
                }, ProfilePhotosGalleryErrorSink)
        )
    }

    private fun refreshGallery() {
        adapter.updateDataSet(photos)

        // Runs only after the data set is updated, so the selected id is searched in the new list;
        // a null id skips the move.
        if (selectedPhotoId != null)
            adapter.moveToPhoto(selectedPhotoId)
    }
}
