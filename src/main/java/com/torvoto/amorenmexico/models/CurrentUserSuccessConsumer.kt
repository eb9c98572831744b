/*
 * Receives the current Parse user, casts it to User, stores it in User.cachedUser and emits it. If
 * the cast fails, the exception is reported on the emitter instead.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseUser
import io.reactivex.SingleEmitter
import io.reactivex.functions.Consumer

internal class CurrentUserSuccessConsumer(private val emitter: SingleEmitter<User>) :
    Consumer<ParseUser> {

    override fun accept(user: ParseUser) {
        handleUser(user)
    }

    private fun handleUser(user: ParseUser) {
        try {
            val loggedUser = user as User
            User.cachedUser = loggedUser
            emitter.onSuccess(loggedUser)
        } catch (e: Exception) {
            emitter.onError(e)
        }

    }
}
