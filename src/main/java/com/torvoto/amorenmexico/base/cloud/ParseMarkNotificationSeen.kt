/*
 * Turns the response of the mark-as-seen mutation into a NotificationModel that holds only the
 * notification id. This completes NotificationController.updateAsSeen and keeps no state between
 * calls.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.NotificationModel
import io.reactivex.Single
import io.reactivex.functions.Function
import queries.NotificationUpdateAsSeenMutation

internal class ParseMarkNotificationSeen
    : Function<Response<NotificationUpdateAsSeenMutation.Data>, Single<NotificationModel>> {

    companion object {
        val instance = ParseMarkNotificationSeen()
    }

    override fun apply(it: Response<NotificationUpdateAsSeenMutation.Data>) = it.parseMarkNotificationSeen()

    // The id is read through notificationFieldsFragment. If data or updateNotificationAsSeen is
    // null, the Single fails with an exception instead of emitting a model.
    private fun Response<NotificationUpdateAsSeenMutation.Data>.parseMarkNotificationSeen()
            = (this.data()?.updateNotificationAsSeen)?.let {
                Single.just(NotificationModel(it.fragments.notificationFieldsFragment.id))
            } ?: Single.error(Exception("Notification:updateLastSeenAt is null"))
}
