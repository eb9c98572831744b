package com.torvoto.amorenmexico.views.home.sections

import com.torvoto.amorenmexico.base.cloud.models.NotificationModel

import io.reactivex.functions.Consumer

/**
 * Ignores the notification returned after marking it as seen.
 */
internal object NotificationItemConsumer : Consumer<NotificationModel> {

    override fun accept(notification: NotificationModel) {
    }
}
