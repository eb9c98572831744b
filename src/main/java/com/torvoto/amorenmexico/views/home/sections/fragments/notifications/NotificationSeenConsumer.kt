/*
 * Rx consumer that, for every emitted value whether true or false, posts a TYPE_NOTIFICATION_SEEN
 * item on the shared RxBus.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.notifications

import com.torvoto.amorenmexico.base.RxBus
import io.reactivex.functions.Consumer

internal object NotificationSeenConsumer : Consumer<Boolean> {

    override fun accept(seen: Boolean) {
        onSeen(seen)
    }

    private fun onSeen(seen: Boolean) {
        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_NOTIFICATION_SEEN))
    }
}
