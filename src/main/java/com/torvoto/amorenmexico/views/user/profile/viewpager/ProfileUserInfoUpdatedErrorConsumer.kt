/*
 * Handles each Throwable by passing it to a method with an empty body, so the error is neither
 * logged, rethrown nor shown.
 */
package com.torvoto.amorenmexico.views.user.profile.viewpager

import io.reactivex.functions.Consumer

// Swallows errors of the profile user info update stream.
class ProfileUserInfoUpdatedErrorConsumer private constructor() : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        ignoreError(throwable)
    }

    private fun ignoreError(throwable: Throwable?) {
    }

    companion object {
        /**
         * The only instance, since the constructor is private.
         */
        val instance = ProfileUserInfoUpdatedErrorConsumer()
    }
}
