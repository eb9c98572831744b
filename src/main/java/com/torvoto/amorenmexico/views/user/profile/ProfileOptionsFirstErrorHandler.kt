/*
 * Singleton RxJava Consumer for errors whose accept has an empty body.
 */
package com.torvoto.amorenmexico.views.user.profile

import io.reactivex.functions.Consumer

internal object ProfileOptionsFirstErrorHandler : Consumer<Throwable> {
    // Errors are ignored.
    override fun accept(throwable: Throwable) {
    }
}
