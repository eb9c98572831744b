/*
 * A stateless RxJava error consumer whose accept receives a Throwable and silently discards it.
 */
package com.torvoto.amorenmexico.views.home.sections

import io.reactivex.functions.Consumer

internal object HomeSectionsActivityCheckNotificationsBadgeClosure1x2 : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(ignore: Throwable) {
        //ignore
    }
}
