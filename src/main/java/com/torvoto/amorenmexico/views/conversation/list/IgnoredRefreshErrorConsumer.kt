/*
 * Acts as an RxJava error consumer that silently drops any throwable, possibly null, passed to
 * accept.
 */
package com.torvoto.amorenmexico.views.conversation.list

import io.reactivex.functions.Consumer

internal object IgnoredRefreshErrorConsumer : Consumer<Throwable?> {

    fun handleError(error: Throwable?) {}

    override fun accept(error: Throwable?) = handleError(error)

}
