/*
 * Singleton no-argument function object whose invoke does nothing when called.
 */
package com.torvoto.amorenmexico.views.user.newprofile

internal object NewProfileActivityLoadCompleteHandler : () -> Unit {
    override fun invoke() {
        //no ops
    }
}
