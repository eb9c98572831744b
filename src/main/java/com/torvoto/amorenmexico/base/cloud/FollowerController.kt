/*
 * Exposes follower operations as RxJava Singles. Each method first obtains the Apollo client from
 * BaseGraphql, sends one GraphQL mutation or query, and passes the response to the matching mapper
 * object. Create and delete are mutations, while exists, find and findMyFollowers are queries. A
 * failure in getting the client, in the call or in a mapper all end as the returned Single's
 * error.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.FollowerModel
import io.reactivex.Single
import queries.FollowerCreateMutation
import queries.FollowerDeleteMutation
import queries.FollowerExistsQuery
import queries.FollowerFindMyQuery
import queries.FollowerFindQuery

object FollowerController {
    fun create(targetUserInfoId: String): Single<FollowerModel> {
        return BaseGraphql.apollo().flatMap {
            // Single.fromObservable takes the single response Rx2Apollo emits and fails if the
            // observable completes empty or emits more than once.
            Single.fromObservable(Rx2Apollo.from(
                it.mutate(FollowerCreateMutation.builder()
                    .targetUserInfoId(targetUserInfoId)
                    .build())
            ))
        }.flatMap(CreateFollowerMapper::mapCreate)
    }

    fun delete(targetUserInfoId: String): Single<FollowerModel> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(
                it.mutate(FollowerDeleteMutation.builder()
                    .targetUserInfoId(targetUserInfoId)
                    .build())
            ))
        }.flatMap(DeleteFollowerMapper::mapDelete)
    }

    fun exists(targetUserInfoId: String): Single<Boolean> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(
                it.query(FollowerExistsQuery.builder()
                    .targetUserInfoId(targetUserInfoId)
                    .build())
            ))
        }.flatMap(FollowerExistsMapper::mapExists)
    }

    /**
     * Page and limit arrive as Int and are converted with toLong before they are passed to the
     * query builder.
     */
    fun find(targetUserInfoId: String, page: Int, limit: Int): Single<List<FollowerModel>> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(
                it.query(FollowerFindQuery.builder()
                    .targetUserInfoId(targetUserInfoId)
                    .page(page.toLong())
                    .limit(limit.toLong())
                    .build())
            ))
        }.flatMap(FindFollowersMapper::mapFind)
    }

    /**
     * The page size is fixed at 20, so only the page number comes from the caller.
     */
    fun findMyFollowers(page: Int): Single<List<FollowerModel>> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(
                it.query(FollowerFindMyQuery.builder()
                    .page(page.toLong())
                    .limit(20)
                    .build())
            ))
        }.flatMap(FindMyFollowersMapper::mapFindMy)
    }
}
