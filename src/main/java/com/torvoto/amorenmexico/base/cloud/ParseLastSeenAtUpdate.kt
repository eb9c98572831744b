/*
 * Unwraps the Boolean result of the last-seen mutation from its response, as the final step of
 * NotificationController.updateLastSeenAt.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationUpdateLastNotificationsSeenAtMutation

internal class ParseLastSeenAtUpdate
    : Function<Response<NotificationUpdateLastNotificationsSeenAtMutation.Data>, Single<Boolean>> {

    companion object {
        val instance = ParseLastSeenAtUpdate()
    }

    override fun apply(it: Response<NotificationUpdateLastNotificationsSeenAtMutation.Data>) = it.parseLastSeenAtUpdate()

    // A false value is still emitted as success; only a missing data object or a null field
    // produces the error.
    private fun Response<NotificationUpdateLastNotificationsSeenAtMutation.Data>.parseLastSeenAtUpdate()
            = (this.data()?.updateLastNotificationsSeenAt)?.let { Single.just(it) }
            ?: Single.error(Exception("Notification:updateLastSeenAt is null"))
}
