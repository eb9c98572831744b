/*
 * Works like FetchTotalUnseenCount but runs the unseen count query, again filtered to
 * Notification.getAvailableTypes. NotificationController.unseenCount passes the resulting Single
 * response to ParseUnseenCount.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.models.Notification
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationUnseenCountQuery

internal class FetchUnseenCount
    : Function<ApolloClient, Single<Response<NotificationUnseenCountQuery.Data>>> {

    // The class is stateless, so one shared instance serves all calls.
    companion object {
        val instance = FetchUnseenCount()
    }

    override fun apply(it: ApolloClient) = it.fetchUnseenCount()

    private fun ApolloClient.fetchUnseenCount(): Single<Response<NotificationUnseenCountQuery.Data>> {
        // singleOrError turns an empty or multi-response stream into an error instead of a value.
        return Rx2Apollo.from(query(NotificationUnseenCountQuery.builder()
                .types(Notification.getAvailableTypes())
                .build())).singleOrError()
    }
}
