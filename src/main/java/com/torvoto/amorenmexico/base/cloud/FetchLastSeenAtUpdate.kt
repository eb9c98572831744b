/*
 * Sends the mutation that records when notifications were last seen, with no arguments, and
 * exposes its result as a Single. NotificationController.updateLastSeenAt flattens this before
 * ParseLastSeenAtUpdate reads the result.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationUpdateLastNotificationsSeenAtMutation

internal class FetchLastSeenAtUpdate
    : Function<ApolloClient, Single<Response<NotificationUpdateLastNotificationsSeenAtMutation.Data>>> {

    // The class holds no state, so one shared instance serves every call.
    companion object {
        val instance = FetchLastSeenAtUpdate()
    }

    override fun apply(it: ApolloClient) = it.sendLastSeenAtUpdate()

    // singleOrError errors the Single if the call emits no response or more than one.
    private fun ApolloClient.sendLastSeenAtUpdate()
     = Rx2Apollo.from(mutate(NotificationUpdateLastNotificationsSeenAtMutation.builder().build()))
      .singleOrError()
}
