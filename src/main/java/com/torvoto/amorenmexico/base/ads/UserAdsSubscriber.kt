/*
 * Emits whether ads should show for the logged-in user by loading their user info on an IO thread
 * and delivering the result on the main thread.
 */
package com.torvoto.amorenmexico.base.ads

import com.torvoto.amorenmexico.models.User
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class UserAdsSubscriber: SingleOnSubscribe<Boolean> {

    companion object {
        val instance = UserAdsSubscriber()
    }

    override fun subscribe(emitter: SingleEmitter<Boolean>) {

        // AdsHelper calls this only after User.isLogged(); if loggedUser is null, nothing runs and
        // the emitter never gets a value.
        User.loggedUser?.getUserInfoAsync()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        { userInfo ->

                            emitter.onSuccess(!userInfo.isPremium)

                        },
                        { _ ->
                            // If there are any error, will load the ads
                            emitter.onSuccess(true)
                        }
                )
    }

}
