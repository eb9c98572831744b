/*
 * Sends a GraphQL mutation that creates a like on one feed post and returns the unparsed Apollo
 * response as an RxJava Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import queries.LikeCreateMutation

class CreateLikeRequest(private val feedPostId: String) {
  fun sendMutation(client: ApolloClient): Single<Response<LikeCreateMutation.Data>> {
    // The post id is the only variable the mutation carries, and mapping the response is left to
    // the caller.
    return Single.fromObservable(Rx2Apollo.from(client
        .mutate(LikeCreateMutation.builder()
            .feedPostId(feedPostId)
            .build())))
  }
}
