/*
 * Runs a GraphQL query asking whether a like exists on one feed post and exposes the raw Apollo
 * response as an RxJava Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import queries.LikeExistsQuery

class ExistsLikeQuery(private val feedPostId: String) {
  fun sendQuery(client: ApolloClient): Single<Response<LikeExistsQuery.Data>> {
    // This uses query rather than mutate, unlike the create and delete requests.
    return Single.fromObservable(Rx2Apollo.from(client
        .query(LikeExistsQuery.builder()
            .feedPostId(feedPostId)
            .build())))
  }
}
