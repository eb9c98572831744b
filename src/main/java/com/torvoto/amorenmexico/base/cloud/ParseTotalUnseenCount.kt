/*
 * Extracts the total unseen notification count for NotificationController.totalUnseenCount and
 * converts it to Int.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationTotalUnseenCountQuery

internal class ParseTotalUnseenCount
    : Function<Response<NotificationTotalUnseenCountQuery.Data>, Single<Int>> {

    companion object {
        val instance = ParseTotalUnseenCount()
    }

    override fun apply(it: Response<NotificationTotalUnseenCountQuery.Data>) = it.parseTotalUnseenCount()

    private fun Response<NotificationTotalUnseenCountQuery.Data>.parseTotalUnseenCount()
     = this.data()?.let { Single.just(it.countTotalUnseenNotifications.toInt()) }
      ?: Single.error(Throwable("TotalUnseenCount is null"))
}
