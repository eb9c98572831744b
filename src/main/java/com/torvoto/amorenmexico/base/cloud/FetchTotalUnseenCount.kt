/*
 * Queries the total count of unseen notifications, limited to the types returned by
 * Notification.getAvailableTypes. It wraps the one Apollo response in a Single, which
 * NotificationController.totalUnseenCount passes to ParseTotalUnseenCount.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.models.Notification
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationTotalUnseenCountQuery

internal class FetchTotalUnseenCount : Function<ApolloClient, Single<Response<NotificationTotalUnseenCountQuery.Data>>> {

    /**
     * The class is stateless, so one shared instance is reused for every call.
     */
    companion object {
        val instance = FetchTotalUnseenCount()
    }

    override fun apply(it: ApolloClient) = it.fetchTotalUnseenCount()

    private fun ApolloClient.fetchTotalUnseenCount(): Single<Response<NotificationTotalUnseenCountQuery.Data>> {
        // The type list is read on each call rather than at construction, so the query reflects
        // whatever getAvailableTypes returns at that moment.
        return Rx2Apollo.from(query(NotificationTotalUnseenCountQuery.builder()
          .types(Notification.getAvailableTypes())
          .build())).singleOrError()
    }
}
