/*
 * Replaces any error from a Portal Single with a fresh Single from fallbackSingle, discarding the
 * throwable.
 */
package com.torvoto.amorenmexico.models

import io.reactivex.Single
import io.reactivex.functions.Function

internal class RemoteFallbackOnError(val fallbackSingle : ()-> Single<Portal>) : Function<Throwable, Single<Portal>> {

    override fun apply(throwable: Throwable): Single<Portal> =
        fallbackSingle()
}
