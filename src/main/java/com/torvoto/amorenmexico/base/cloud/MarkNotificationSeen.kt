/*
 * Sends the mutation that marks the one notification named by the constructor id as seen. Because
 * the id differs, NotificationController.updateAsSeen builds a new instance per call instead of
 * reusing a shared one.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationUpdateAsSeenMutation

internal class MarkNotificationSeen(private val id: String)
    : Function<ApolloClient, Single<Response<NotificationUpdateAsSeenMutation.Data>>> {

    override fun apply(it: ApolloClient) = it.sendMarkNotificationSeen()

    /**
     * The id goes to the builder unchanged, and singleOrError requires exactly one response.
     */
    private fun ApolloClient.sendMarkNotificationSeen()
     = Rx2Apollo.from(mutate(NotificationUpdateAsSeenMutation.builder().id(id).build()))
      .singleOrError()
}
