/*
 * RxJava error consumer that swallows every Throwable; its shared ignorer instance serves as a
 * subscription's onError handler.
 */
package com.torvoto.amorenmexico.libs

import io.reactivex.functions.Consumer

internal class IgnoreErrorConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        ignoreError(throwable)
    }

    private fun ignoreError(throwable: Throwable) {
        // do nothing
    }

    companion object {
        val ignorer = IgnoreErrorConsumer()
    }
}
