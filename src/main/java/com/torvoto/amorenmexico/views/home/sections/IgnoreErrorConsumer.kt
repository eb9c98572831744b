/*
 * A shared RxJava Consumer that takes any Throwable and discards it.
 */
package com.torvoto.amorenmexico.views.home.sections

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(ignore: Throwable) {
        // ignore
    }
}
