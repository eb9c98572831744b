/*
 * Converts a profile photo query response into PhotoModel objects, one per photo fragment, as the
 * second step of PhotoController.findProfilePhotos. It works like ParseConversationPhotos but
 * reads findProfilePhotos.
 */
package com.torvoto.amorenmexico.base.cloud

import android.util.Log
import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.PhotoFindProfileQuery

internal class ParseProfilePhotos
    : Function<Response<PhotoFindProfileQuery.Data>, Single<List<PhotoModel>>> {

    companion object {
        val instance = ParseProfilePhotos()
    }

    override fun apply(it: Response<PhotoFindProfileQuery.Data>) = it.parseProfilePhotos()

    private fun Response<PhotoFindProfileQuery.Data>.parseProfilePhotos():  Single<List<PhotoModel>> {
        val photo = this.data()?.findProfilePhotos
        // Logs the list size at error level under the tag Err; when the list is absent this logs
        // null.
        Log.e("Err", "PhotoId is "+ photo?.size)

        // An empty list succeeds with an empty result; the error is raised only when data or
        // findProfilePhotos is null.
        return photo?.map { PhotoModel.init(it.fragments.photoFieldsFragment) }
          ?.let { Single.just(it) } ?: Single.error(Exception("Photo is null"))
    }
}
