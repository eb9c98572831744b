/*
 * Turns a create-follower mutation response into one FollowerModel built from the follower fields
 * fragment, or into an error when anything from the data down to that fragment is null.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.FollowerModel
import io.reactivex.Single
import queries.FollowerCreateMutation

object CreateFollowerMapper {
    fun mapCreate(
        response: Response<FollowerCreateMutation.Data>
    ): Single<FollowerModel> {
        return response.data()?.createFollower?.fragments?.followerFieldsFragment?.let {
            Single.just(FollowerModel(it))
        } ?: Single.error(Exception("Follower not exists"))
    }
}
