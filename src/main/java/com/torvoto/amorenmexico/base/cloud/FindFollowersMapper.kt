/*
 * Maps a follower find query response to a list of FollowerModel, one per returned follower, each
 * built from its all-fields fragment.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.FollowerModel
import io.reactivex.Single
import queries.FollowerFindQuery

object FindFollowersMapper {
    fun mapFind(
        response: Response<FollowerFindQuery.Data>
    ): Single<List<FollowerModel>> {
        // Missing data gives an error, while an empty findFollowers list still succeeds with an
        // empty list.
        return response.data()?.let { data ->
            Single.just(data.findFollowers.map { follower ->
                FollowerModel(follower.fragments.followerAllFieldsFragment)
            })
        } ?: Single.error(Exception("Follower not exists"))
    }
}
