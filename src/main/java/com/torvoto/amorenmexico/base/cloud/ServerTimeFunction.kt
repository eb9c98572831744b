/*
 * Runs the parameterless server query through a given ApolloClient and returns its response;
 * singleOrError fails the Single if the observable emits none or more than one.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.ServerQuery

internal object ServerTimeFunction
    : Function<ApolloClient, Single<Response<ServerQuery.Data>>> {
    override fun apply(t : ApolloClient) : Single<Response<ServerQuery.Data>> {
        return Rx2Apollo
                .from(t.query(ServerQuery.builder().build()))
                .singleOrError()
    }
}
