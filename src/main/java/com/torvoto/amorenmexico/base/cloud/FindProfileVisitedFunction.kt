/*
 * Runs the profile-visited find query for one page through a given ApolloClient and returns the
 * response as a Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.ProfileVisitedFindQuery

internal class FindProfileVisitedFunction(

    private val page: Int
) : Function<ApolloClient, Single<Response<ProfileVisitedFindQuery.Data>>> {
    override
    fun apply(apollo : ApolloClient) : Single<Response<ProfileVisitedFindQuery.Data>> {
        // Page is widened to Long for the query, the page size is fixed at 20, and singleOrError
        // fails unless exactly one response arrives.
        return Rx2Apollo.from(apollo.query(
                ProfileVisitedFindQuery
                        .builder()
                        .page(page.toLong())
                        .limit(20)
                        .build())).singleOrError()
    }
}
