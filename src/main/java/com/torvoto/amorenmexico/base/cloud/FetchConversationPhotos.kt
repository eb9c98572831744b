/*
 * Builds the paged conversation photo query against a supplied ApolloClient and turns its reactive
 * result into a Single. PhotoController.findConversationPhotos runs it after getting the client
 * and before ParseConversationPhotos reads the response.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.PhotoFindConversationQuery

internal class FetchConversationPhotos(private val conversationId: String,
                                       private val page: Int)
    : Function<ApolloClient, Single<Response<PhotoFindConversationQuery.Data>>> {

    override fun apply(it: ApolloClient) = it.fetchConversationPhotos()

    private fun ApolloClient.fetchConversationPhotos(): Single<Response<PhotoFindConversationQuery.Data>> {
        // Each page asks for a fixed limit of 50 photos, and the Int page is widened to Long for
        // the builder; singleOrError fails the Single unless the call emits exactly one response.
        return Rx2Apollo.from(query(PhotoFindConversationQuery.builder()
          .conversationId(conversationId)
          .page(page.toLong())
          .limit(50)
          .build())).singleOrError()
    }
}
