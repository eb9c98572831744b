/*
 * Extracts the unseen notification count for NotificationController.unseenCount as an Int, with
 * one shared stateless instance.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationUnseenCountQuery

internal class ParseUnseenCount
    : Function<Response<NotificationUnseenCountQuery.Data>, Single<Int>> {

    companion object {
        val instance = ParseUnseenCount()
    }

    override fun apply(it: Response<NotificationUnseenCountQuery.Data>) = it.parseUnseenCount()

    // A null data object and a null count both take the error branch, so a count of 0 is emitted
    // only when the server actually returns zero.
    private fun Response<NotificationUnseenCountQuery.Data>.parseUnseenCount() =
            if (this.data()?.countUnseenNotifications == null) {
                Single.error(Exception("UnseenCount is null"))
            } else {
                Single.just(this.data()?.countUnseenNotifications?.toInt() ?: 0)
            }
}
