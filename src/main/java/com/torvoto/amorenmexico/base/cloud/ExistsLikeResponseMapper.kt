/*
 * Reduces a like-existence response to a Boolean Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import queries.LikeExistsQuery

object ExistsLikeResponseMapper {
  fun mapToExists(response: Response<LikeExistsQuery.Data>): Single<Boolean> {
    // Only a missing data object leads to the error below; otherwise isLikeExists is emitted.
    response.data()?.run { return Single.just(isLikeExists) }
    return Single.error(Exception("Follower not exists"))
  }
}
