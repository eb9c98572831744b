/*
 * Rx error consumer, created per use, that discards every Throwable.
 */
package com.torvoto.amorenmexico.base

import io.reactivex.functions.Consumer

class IgnoreStartupErrorConsumer : Consumer<Throwable> {

    // === Consumer ===
    override fun accept(error: Throwable) {
    }
}
