/*
 * Converts a conversation photo query response into a list of PhotoModel, one built from each
 * photo's photoFieldsFragment. It is the second step of PhotoController.findConversationPhotos and
 * keeps no state, so one shared instance serves all calls.
 */
package com.torvoto.amorenmexico.base.cloud

import android.util.Log
import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.PhotoModel
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.PhotoFindConversationQuery

internal class ParseConversationPhotos
    : Function<Response<PhotoFindConversationQuery.Data>, Single<List<PhotoModel>>> {

    companion object {
        val instance = ParseConversationPhotos()
    }

    override fun apply(it: Response<PhotoFindConversationQuery.Data>) = it.parseConversationPhotos()

    private fun Response<PhotoFindConversationQuery.Data>.parseConversationPhotos():  Single<List<PhotoModel>> {
        val photo = this.data()?.findConversationPhotos
        // Logs the list size at error level under the tag Err; a null list logs null.
        Log.e("Err", "PhotoId is "+ photo?.size)

        // An empty list still succeeds with an empty result; only missing data or a null photo
        // list becomes an error.
        return photo?.map { PhotoModel.init(it.fragments.photoFieldsFragment) }
          ?.let { Single.just(it) } ?: Single.error(Exception("Photo is null"))
    }
}
