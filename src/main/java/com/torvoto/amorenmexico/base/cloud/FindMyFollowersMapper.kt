/*
 * Maps the current user's follower query response to a list of FollowerModel, one per follower,
 * each built from its all-fields fragment.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.FollowerModel
import io.reactivex.Single
import queries.FollowerFindMyQuery

object FindMyFollowersMapper {
    fun mapFindMy(
        response: Response<FollowerFindMyQuery.Data>
    ): Single<List<FollowerModel>> {
        // Missing data gives an error, while an empty findMyFollowers list still succeeds with an
        // empty list.
        return response.data()?.let { data ->
            Single.just(data.findMyFollowers.map { follower ->
                FollowerModel(follower.fragments.followerAllFieldsFragment)
            })
        } ?: Single.error(Exception("Follower not exists"))
    }
}
