/*
 * Function object that builds a new RxBus on every invocation.
 */
package com.torvoto.amorenmexico.base

object RxBusFactory : () -> RxBus {
    override fun invoke(): RxBus {
        return RxBus()
    }
}
