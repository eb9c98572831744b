/*
 * Wraps the match GraphQL calls as RxJava Singles. Each method gets an Apollo client from
 * BaseGraphql.apollo() and turns the Rx2Apollo observable into a Single. It then maps the response
 * data to a plain value or to MatchModel objects, and emits an error when the expected data is
 * missing. find and findLikedMe share the same mapping of full match fragments into models, with
 * ISO date strings parsed and a discovery user attached.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.MatchModel
import com.torvoto.amorenmexico.inlines.dateFromISOString
import io.reactivex.Single
import queries.MatchCreateQuery
import queries.MatchFindLikeMeQuery
import queries.MatchFindQuery
import queries.MatchUnseenCountQuery
import queries.MatchUpdateLastSeenAtMutation

object MatchController {
    /**
     * The unseen count is taken from countUnseenMatches and converted with toInt; a response
     * without data becomes an error rather than a zero.
     */
    fun unseenCount(): Single<Int> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(it.query(MatchUnseenCountQuery.builder().build())))
        }
                .flatMap {
                    if (it.data() == null) Single.error(Exception("Result is null"))
                    else Single.just(it.data()!!.countUnseenMatches.toInt())
                }
    }

    /**
     * The create call is sent through MatchCreateQuery with the target id and the likes flag, and
     * the resulting model carries only the returned id.
     */
    fun create(targetUserInfoId: String, likes: Boolean): Single<MatchModel> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(it.query(MatchCreateQuery.builder().targetUserInfoId(targetUserInfoId).likes(likes).build())))
        }
                .flatMap {
                    // Safe calls make any missing level (data, createMatch, fragments or the field
                    // fragment) give null, which turns into the parsing error below.
                    val model = it.data()?.createMatch?.fragments?.matchFieldsFragment?.id
                    if (model != null) Single.just(MatchModel(model))
                    else Single.error(Exception("Error parsing match result"))
                }
    }

    fun find(page: Int): Single<List<MatchModel>> {
        return BaseGraphql.apollo().flatMap {
            // The page number is sent as a Long, and the page size is fixed at 20.
            Single.fromObservable(Rx2Apollo.from(it.query(MatchFindQuery.builder().page(page.toLong()).limit(20).build())))
        }
                .flatMap { it ->
                    val matches = it.data()?.findMatches?.map { match ->
                        val du = match.fragments.matchFullFieldsFragment.discoveryUser?.fragments?.discoveryUserFieldsFragment
                        // Each date is set only when the server sent it; otherwise the field keeps
                        // whatever MatchModel starts with.
                        MatchModel(match.fragments.matchFullFieldsFragment.id).apply {
                            match.fragments.matchFullFieldsFragment.matchesAt?.let { matchesAt = dateFromISOString(it) }
                            match.fragments.matchFullFieldsFragment.updatedAt?.let { updatedAt = dateFromISOString(it) }
                            match.fragments.matchFullFieldsFragment.createdAt?.let { createdAt = dateFromISOString(it) }
                            if (du != null) discoveryUser = DiscoveryController.fragmentToDiscoveryUser(du)
                        }
                    }
                    // Matches without a discovery user are dropped, so 20 returned items with 3
                    // lacking a user give a list of 17.
                    if (matches != null) Single.just(matches.filter { it.discoveryUser != null })
                    else Single.error(Exception("Matches is null"))
                }
    }

    /**
     * Same mapping and filtering as find, but it reads the findLikedMe field and has its own error
     * message.
     */
    fun findLikedMe(page: Int): Single<List<MatchModel>> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(it.query(MatchFindLikeMeQuery.builder().page(page.toLong()).limit(20).build())))
        }
                .flatMap { it ->
                    val matches = it.data()?.findLikedMe?.map { match ->
                        val du = match.fragments.matchFullFieldsFragment.discoveryUser?.fragments?.discoveryUserFieldsFragment
                        MatchModel(match.fragments.matchFullFieldsFragment.id).apply {
                            match.fragments.matchFullFieldsFragment.matchesAt?.let { matchesAt = dateFromISOString(it) }
                            match.fragments.matchFullFieldsFragment.updatedAt?.let { updatedAt = dateFromISOString(it) }
                            match.fragments.matchFullFieldsFragment.createdAt?.let { createdAt = dateFromISOString(it) }
                            if (du != null) discoveryUser = DiscoveryController.fragmentToDiscoveryUser(du)
                        }
                    }
                    if (matches != null) Single.just(matches.filter { it.discoveryUser != null })
                    else Single.error(Exception("Matches LikedMe is null"))
                }
    }

    fun updateLastSeenAt(): Single<Boolean> {
        return BaseGraphql.apollo().flatMap {
            Single.fromObservable(Rx2Apollo.from(it.mutate(MatchUpdateLastSeenAtMutation.builder().build())))
        }
                .flatMap {
                    // A false result still succeeds and is emitted as false; only a null result
                    // becomes an error.
                    if (it.data()?.updateMatchesLastSeenAt != null)
                        Single.just(it.data()!!.updateMatchesLastSeenAt!!)
                    else
                        Single.error(Exception("Result is null"))
                }
    }
}
