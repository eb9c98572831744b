/*
 * Exposes the notification operations as reactive chains. Each one gets the Apollo client from
 * BaseGraphql, flatMaps it through a fetch step, then flatMaps the raw response through the
 * matching parse step. An error at any stage ends the returned stream.
 */
package com.torvoto.amorenmexico.base.cloud

import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.NotificationModel
import io.reactivex.Single

object NotificationController {
    fun unseenCount() = BaseGraphql.apollo()
        .flatMap(FetchUnseenCount.instance)
        .flatMap(ParseUnseenCount.instance)

    fun totalUnseenCount() = BaseGraphql.apollo()
        .flatMap(FetchTotalUnseenCount.instance)
        .flatMap(ParseTotalUnseenCount.instance)

    fun updateLastSeenAt() = BaseGraphql.apollo()
        .flatMap(FetchLastSeenAtUpdate.instance)
        .flatMap(ParseLastSeenAtUpdate.instance)

    /**
     * Unlike the other three, this creates a fresh MarkNotificationSeen because that class carries
     * the id.
     */
    fun updateAsSeen(id: String) = BaseGraphql.apollo()
        .flatMap(MarkNotificationSeen(id))
        .flatMap(ParseMarkNotificationSeen.instance)
}
