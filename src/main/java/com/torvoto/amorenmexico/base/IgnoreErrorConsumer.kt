/*
 * Rx error consumer that silently discards every Throwable it receives.
 */
package com.torvoto.amorenmexico.base

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
    }
}
