/*
 * Serves the current User to a Single subscriber, and may call the same emitter twice: once with
 * the cached value and once with the Parse lookup result.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseUser
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers

class CurrentUserSubscriber internal constructor() : SingleOnSubscribe<User> {

    override fun subscribe(emitter: SingleEmitter<User>) {
        // Emit the cached user right away, then still resolve the current Parse user
        if (User.cachedUser != null) {
            emitter.onSuccess(User.cachedUser!!)
        }

        // getCurrentUser() runs on the calling thread when Single.just is built, and only delivery
        // to the two consumers moves to the computation scheduler.
        Single.just(ParseUser.getCurrentUser())
            .subscribeOn(Schedulers.computation())
            .subscribe(
                CurrentUserSuccessConsumer(emitter),
                CurrentUserErrorConsumer(emitter)
            )
    }

    companion object {
        /**
         * Shared instance with no state, and each subscription brings its own emitter.
         */
        val instance = CurrentUserSubscriber()
    }

}
