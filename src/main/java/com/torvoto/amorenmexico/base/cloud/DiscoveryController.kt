/*
 * Loads discovery users through Apollo GraphQL queries run as RxJava Singles, and turns the shared
 * DiscoveryUserFieldsFragment into DiscoveryUser models. Each query method first gets the Apollo
 * client from BaseGraphql.apollo(), runs its query, then maps the response through
 * fragmentToDiscoveryUser. The single-user lookup fails when userId or userInfoId is missing,
 * while the two paged lists simply leave such entries out. No state is kept between calls.
 */
package com.torvoto.amorenmexico.base.cloud

import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.inlines.dateFromISOString
import com.torvoto.amorenmexico.models.DiscoveryUser
import com.apollographql.apollo.rx2.Rx2Apollo
import fragment.DiscoveryUserFieldsFragment
import io.reactivex.Single
import queries.DiscoveryUserAllQuery
import queries.DiscoveryUserForMatchQuery
import queries.DiscoveryUserGetQuery

object DiscoveryController {

    /**
     * Only the two ids are passed to the constructor. Each other field is copied only when the
     * fragment's value is non-null, so a null leaves the DiscoveryUser's own value for that field
     * in place. Numeric fields are narrowed with toInt().
     */
    fun fragmentToDiscoveryUser(discoveryUser: DiscoveryUserFieldsFragment): DiscoveryUser {
        val newDiscoveryUser = DiscoveryUser(
            userId = discoveryUser.userId,
            userInfoId = discoveryUser.userInfoId
        )

        discoveryUser.displayName?.run { newDiscoveryUser.displayName = this }
        discoveryUser.age?.run { newDiscoveryUser.age = this.toInt() }
        discoveryUser.online?.run { newDiscoveryUser.online = this }
        discoveryUser.sys?.run { newDiscoveryUser.sys = this }
        discoveryUser.banned?.run { newDiscoveryUser.banned = this }

        // Location and profile photo are nested objects; when either is null, all of its fields
        // are skipped.
        discoveryUser.location?.distance?.run { newDiscoveryUser.distance = this.toInt() }
        discoveryUser.location?.country?.run { newDiscoveryUser.country = this }
        discoveryUser.location?.city?.run { newDiscoveryUser.city = this }

        discoveryUser.profilePhoto?.id?.run { newDiscoveryUser.profilePhotoId = this }
        discoveryUser.profilePhoto?.thumbnailUrl?.run { newDiscoveryUser.profilePhotoThumbnailUrl = this }
        discoveryUser.profilePhoto?.originalUrl?.run { newDiscoveryUser.profilePhotoOriginalUrl = this }

        discoveryUser.profilePhotosCount?.run { newDiscoveryUser.profilePhotosCount = this.toInt() }

        discoveryUser.children?.run { newDiscoveryUser.children = this }

        // The server sends lastActiveAt as an ISO date string, which dateFromISOString parses
        // before it is stored.
        discoveryUser.lastActiveAt?.run { newDiscoveryUser.lastActiveAt = dateFromISOString(this) }

        discoveryUser.occupation?.run { newDiscoveryUser.occupation = this }

        discoveryUser.maritalStatus?.run { newDiscoveryUser.maritalStatus = this }

        discoveryUser.lookingForRelationship?.run { newDiscoveryUser.lookingForRelationship = this }

        discoveryUser.education?.run { newDiscoveryUser.education = this }

        discoveryUser.aboutMe?.run { newDiscoveryUser.aboutMe = this }

        discoveryUser.followersCount?.run { newDiscoveryUser.followersCount = this.toInt() }

        return newDiscoveryUser
    }

    /**
     * The Apollo call is wrapped with Rx2Apollo and turned into a Single, so it runs only once the
     * client Single has emitted.
     */
    fun get(targetUserInfoId: String): Single<DiscoveryUser> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(it.query(
                DiscoveryUserGetQuery.builder()
                    .targetUserInfoId(targetUserInfoId)
                    .build()
            )))
        }.flatMap {
            // Any null along this chain (no data, no user, no fragment) leaves userId and
            // userInfoId null, which sends the request down the error branch. displayName is read
            // only so that it can appear in the error message.
            val discoveryUserFragment = it.data()?.discoveryUser?.fragments?.discoveryUserFieldsFragment
            val displayName = discoveryUserFragment?.displayName
            val userId = discoveryUserFragment?.userId
            val userInfoId = discoveryUserFragment?.userInfoId

            Single.create<DiscoveryUser> { emitter ->
                if (userId != null && userInfoId != null) {
                    // The !! holds, because a non-null userId can only come from a non-null
                    // fragment.
                    emitter.onSuccess(fragmentToDiscoveryUser(discoveryUserFragment!!))
                } else {
                    val exception = Exception("Fields error: userId: $userId, userInfoId: $userInfoId, displayName: $displayName")
                    emitter.onError(exception)
                }
            }
        }
    }

    /**
     * Each page is requested with a fixed limit of 20. If data or the list is null, the result is
     * an empty list rather than an error.
     */
    fun all(
        page: Int
    ): Single<List<DiscoveryUser>> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(it.query(
                DiscoveryUserAllQuery.builder()
                    .limit(20)
                    .page(page.toLong())
                    .build()
            )))
        }.flatMap {
            val discoveryUsers: MutableList<DiscoveryUser> = mutableListOf()

            it.data()?.discoveryUsersAll?.forEach { discoveryUser ->
                val discoveryUserFragment = discoveryUser.fragments.discoveryUserFieldsFragment
                val displayName = discoveryUserFragment.displayName
                val userId = discoveryUserFragment.userId
                val userInfoId = discoveryUserFragment.userInfoId

                // Entries missing either id are dropped, so a page can return fewer than 20 users
                // even when the server sent 20.
                if (userId != null && userInfoId != null) {
                    discoveryUsers.add(fragmentToDiscoveryUser(discoveryUserFragment))
                }
            }

            Single.just(discoveryUsers)
        }
    }

    /**
     * Works like all, but also passes avoidUserInfoIds to the query and reads
     * discoveryUsersForMatch from the response.
     */
    fun match(
        page: Int,
        avoidUserInfoIds: List<String>
    ): Single<List<DiscoveryUser>> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(it.query(
                DiscoveryUserForMatchQuery.builder()
                    .avoidUserInfoIds(avoidUserInfoIds)
                    .limit(20)
                    .page(page.toLong())
                    .build()
            )))
        }.flatMap {
            val discoveryUsers: MutableList<DiscoveryUser> = mutableListOf()

            it.data()?.discoveryUsersForMatch?.forEach { discoveryUser ->
                val discoveryUserFragment = discoveryUser.fragments.discoveryUserFieldsFragment
                val displayName = discoveryUserFragment.displayName
                val userId = discoveryUserFragment.userId
                val userInfoId = discoveryUserFragment.userInfoId

                // As in all, an entry without userId or userInfoId is skipped and does not fail
                // the Single.
                if (userId != null && userInfoId != null) {
                    discoveryUsers.add(fragmentToDiscoveryUser(discoveryUserFragment))
                }
            }

            Single.just(discoveryUsers)
        }
    }

}
