/*
 * Singleton function taking a Boolean result and ignoring it.
 */
package com.torvoto.amorenmexico.views.user.newprofile

internal object NewProfileActivityLoadResultHandler : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        //no ops
    }
}
