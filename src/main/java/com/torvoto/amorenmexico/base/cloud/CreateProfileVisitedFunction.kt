/*
 * Turns an ApolloClient into a Single holding the response of the profile-visited create query for
 * the target user id captured at construction, so it can follow a client-producing Single in a
 * flatMap chain.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.ProfileVisitedCreateQuery

internal class CreateProfileVisitedFunction(

    private val targetUserInfoId: String
) : Function<ApolloClient, Single<Response<ProfileVisitedCreateQuery.Data>>> {
    override
    fun apply(apollo : ApolloClient) : Single<Response<ProfileVisitedCreateQuery.Data>> {
        // singleOrError fails the Single unless the query observable emits exactly one response.
        return Rx2Apollo.from(apollo.query(
                ProfileVisitedCreateQuery
                        .builder()
                        .targetUserInfoId(targetUserInfoId)
                        .build())).singleOrError()
    }
}
