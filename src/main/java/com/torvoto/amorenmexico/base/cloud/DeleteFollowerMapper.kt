/*
 * Turns a delete-follower mutation response into one FollowerModel built from its follower fields
 * fragment; a null anywhere from the data down to the fragment yields an error instead.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.FollowerModel
import io.reactivex.Single
import queries.FollowerDeleteMutation

object DeleteFollowerMapper {
    fun mapDelete(
        response: Response<FollowerDeleteMutation.Data>
    ): Single<FollowerModel> {
        return response.data()?.deleteFollower?.fragments?.followerFieldsFragment?.let {
            Single.just(FollowerModel(it))
        } ?: Single.error(Exception("Follower not exists"))
    }
}
