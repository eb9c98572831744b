/*
 * Wraps user blocking as lazy RxJava Singles of Boolean: checking whether a target is blocked, and
 * blocking or unblocking it through GraphQL, either directly or starting from a user id. Each
 * GraphQL call gets the Apollo client from BaseGraphql and flatMaps it into a request object that
 * sends the query or mutation. A mapper object then reduces the response to one Boolean. The
 * user-id variants first resolve the id to the UserInfo in the current portal with a Parse query,
 * then pass that UserInfo's objectId to the GraphQL call.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.models.Portal
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.UserInfoBlockUserMutation
import queries.UserInfoIsBlockedQuery
import queries.UserInfoUnblockUserMutation
import rx.bolts2.RxTask

object UserInfoController {

    private class IsBlockedRequest(private val targetUserInfoId: String) :
        Function<ApolloClient, Single<Response<UserInfoIsBlockedQuery.Data>>> {
        override fun apply(it: ApolloClient): Single<Response<UserInfoIsBlockedQuery.Data>> {
            // Single.fromObservable errors if the Apollo observable completes empty or emits more
            // than one response, so this expects exactly one response per request.
            return Single.fromObservable(Rx2Apollo.from(it.query(UserInfoIsBlockedQuery.builder()
                .targetUserInfoId(targetUserInfoId).build())))
        }
    }

    /**
     * Absent data, as when a response carries only GraphQL errors, and a null field both become
     * false, so false does not tell "not blocked" apart from a failed query; the response's error
     * list is never read.
     */
    private object IsBlockedResultMapper :
        Function<Response<UserInfoIsBlockedQuery.Data>, Single<Boolean>> {
        override fun apply(it: Response<UserInfoIsBlockedQuery.Data>): Single<Boolean> {
            return Single.just(it.data()?.isIsUserBlocked ?: false)
        }
    }

    fun isBlocked(targetUserInfoId: String): Single<Boolean> {
        return BaseGraphql.apollo().flatMap(IsBlockedRequest(targetUserInfoId))
            .flatMap(IsBlockedResultMapper)
    }

    private class BlockUserRequest(private val targetUserInfoId: String) :
        Function<ApolloClient, Single<Response<UserInfoBlockUserMutation.Data>>> {
        override fun apply(it: ApolloClient): Single<Response<UserInfoBlockUserMutation.Data>> {
            return Single.fromObservable(Rx2Apollo.from(it.mutate(UserInfoBlockUserMutation.builder()
                .targetUserInfoId(targetUserInfoId).build())))
        }
    }

    private object BlockUserResultMapper :
        Function<Response<UserInfoBlockUserMutation.Data>, Single<Boolean>> {
        override fun apply(it: Response<UserInfoBlockUserMutation.Data>): Single<Boolean> {
            // Same null-to-false rule as the query mapper: false covers both a block the server
            // refused and a response with no data.
            return Single.just(it.data()?.blockUser ?: false)
        }
    }

    fun blockUser(targetUserInfoId: String): Single<Boolean> {
        return BaseGraphql.apollo().flatMap(BlockUserRequest(targetUserInfoId))
            .flatMap(BlockUserResultMapper)
    }

    /**
     * The Portal emitted upstream is not read here; findUserInfo obtains the portal again on its
     * own.
     */
    private class PortalUserInfoBlocker(private val userId: String) :
        Function<Portal, Single<UserInfo>> {
        override fun apply(it: Portal): Single<UserInfo> {
            return findUserInfo(userId)
        }
    }

    private object UserInfoBlockMapper : Function<UserInfo, Single<Boolean>> {
        override fun apply(it: UserInfo): Single<Boolean> {
            return blockUser(it.objectId)
        }
    }

    /**
     * Runs in order: portal, then the UserInfo lookup, then the block mutation on that UserInfo's
     * objectId. An error in the lookup ends the chain before any mutation is sent.
     */
    fun blockUserByUserId(userId: String): Single<Boolean> {
        return Application.instance.getPortalAsync().flatMap(PortalUserInfoBlocker(userId))
            .flatMap(UserInfoBlockMapper)
    }

    private class UnblockUserRequest(private val targetUserInfoId: String) :
        Function<ApolloClient, Single<Response<UserInfoUnblockUserMutation.Data>>> {
        override fun apply(it: ApolloClient): Single<Response<UserInfoUnblockUserMutation.Data>> {
            return Single.fromObservable(Rx2Apollo.from(it.mutate(UserInfoUnblockUserMutation.builder()
                .targetUserInfoId(targetUserInfoId).build())))
        }
    }

    private object UnblockUserResultMapper :
        Function<Response<UserInfoUnblockUserMutation.Data>, Single<Boolean>> {
        override fun apply(it: Response<UserInfoUnblockUserMutation.Data>): Single<Boolean> {
            return Single.just(it.data()?.unblockUser ?: false)
        }
    }

    fun unblockUser(targetUserInfoId: String): Single<Boolean> {
        return BaseGraphql.apollo().flatMap(UnblockUserRequest(targetUserInfoId))
            .flatMap(UnblockUserResultMapper)
    }

    private class PortalUserInfoUnblocker(private val userId: String) :
        Function<Portal, Single<UserInfo>> {
        override fun apply(it: Portal): Single<UserInfo> {
            return findUserInfo(userId)
        }
    }

    private object UserInfoUnblockMapper : Function<UserInfo, Single<Boolean>> {
        override fun apply(it: UserInfo): Single<Boolean> {
            return unblockUser(it.objectId)
        }
    }

    /**
     * Same three-step chain as blockUserByUserId, ending in the unblock mutation instead.
     */
    fun unblockUserByUserId(userId: String): Single<Boolean> {
        return Application.instance.getPortalAsync().flatMap(PortalUserInfoUnblocker(userId))
            .flatMap(UserInfoUnblockMapper)
    }

    // Looks up the UserInfo of the given user within the current portal.
    internal fun findUserInfo(userId: String): Single<UserInfo> {
        return Application.instance.getPortalAsync().flatMap(UserInfoQuery(userId))
    }

    private class UserInfoQuery internal constructor(private val userId: String) :
        Function<Portal, Single<UserInfo>> {
        override fun apply(it: Portal): Single<UserInfo> {
            // Builds a pointer that carries only the id, without fetching the user, which is
            // enough to match on the user relation.
            val user = ParseObject.createWithoutData(User::class.java, userId)
            val query = ParseQuery.getQuery(UserInfo::class.java)
            // Together with the portal constraint below, this picks the UserInfo for this user in
            // this portal; if several rows match, only the first one is returned.
            query.whereEqualTo(UserInfo.FIELD_USER, user)
            query.whereEqualTo(UserInfo.FIELD_PORTAL, it)
            // firstInBackground fails when no row matches instead of yielding null; RxTask.single
            // turns the Bolts Task into the Single that the flatMap chains wait on.
            return RxTask.single(query.firstInBackground)
        }
    }
}
