/*
 * Maps a follower-exists query response to its isFollowerExists flag, or to an error when the
 * response carries no data.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import queries.FollowerExistsQuery

object FollowerExistsMapper {
    fun mapExists(
        response: Response<FollowerExistsQuery.Data>
    ): Single<Boolean> {
        return response.data()?.let {
            Single.just(it.isFollowerExists)
        } ?: Single.error(Exception("Follower not exists"))
    }
}
