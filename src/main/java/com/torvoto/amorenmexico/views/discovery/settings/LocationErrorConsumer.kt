/*
 * Error consumer for the location-save subscription in LocationUpdateCallback; accept forwards
 * each throwable to handleError.
 */
package com.torvoto.amorenmexico.views.discovery.settings

import io.reactivex.functions.Consumer

internal object LocationErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        this.handleError(throwable)
    }


    fun handleError(e: Throwable?) {
    }
}
