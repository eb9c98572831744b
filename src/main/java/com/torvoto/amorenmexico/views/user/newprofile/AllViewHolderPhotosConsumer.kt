/*
 * Wraps each received PhotoModel in a NewProfilePhotoItem, keeping order, and passes the whole new
 * list to the adapter's updateDataSet.
 */
package com.torvoto.amorenmexico.views.user.newprofile

import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import io.reactivex.functions.Consumer

internal class AllViewHolderPhotosConsumer(private val adapter: NewProfilePhotosAdapter) : Consumer<List<PhotoModel>> {
    override fun accept(photos: List<PhotoModel>) {
        val newPhotos = photos.map { NewProfilePhotoItem(it) }
        adapter.updateDataSet(newPhotos)
    }
}
