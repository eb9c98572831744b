/*
 * Sends a GraphQL mutation that removes the like on one feed post and returns the raw Apollo
 * response as an RxJava Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import queries.LikeDeleteMutation

class DeleteLikeRequest(private val feedPostId: String) {
  /**
   * The post id is the only variable, and the caller maps the response.
   */
  fun sendMutation(client: ApolloClient): Single<Response<LikeDeleteMutation.Data>> {
    return Single.fromObservable(Rx2Apollo.from(client
        .mutate(LikeDeleteMutation.builder()
            .feedPostId(feedPostId)
            .build())))
  }
}
