/*
 * Builds the paged query for a user's profile photos against a supplied ApolloClient. It feeds
 * PhotoController.findProfilePhotos, whose next step hands the response to ParseProfilePhotos.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.PhotoFindProfileQuery

internal class FetchProfilePhotos(private val targetUserInfoId: String,
                                  private val page: Int)
    : Function<ApolloClient, Single<Response<PhotoFindProfileQuery.Data>>> {

    override fun apply(it: ApolloClient) = it.fetchProfilePhotos()

    private fun ApolloClient.fetchProfilePhotos(): Single<Response<PhotoFindProfileQuery.Data>> {
        // Pages use a fixed limit of 50, and the Int page is widened to Long; singleOrError fails
        // the Single unless exactly one response arrives.
        return Rx2Apollo.from(query(PhotoFindProfileQuery.builder()
          .targetUserInfoId(targetUserInfoId)
          .page(page.toLong())
          .limit(50)
          .build())).singleOrError()
    }
}
