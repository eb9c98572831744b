/*
 * Shared RxJava error consumer that discards every Throwable, so a failed InterstitialAd.load
 * subscription ends silently.
 */
package com.torvoto.amorenmexico.base.ads

import io.reactivex.functions.Consumer

internal class IgnoreLoadError private constructor() : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        ignoreError(error)
    }

    private fun ignoreError(error: Throwable) {}

    companion object {
        val instance = IgnoreLoadError()
    }
}
