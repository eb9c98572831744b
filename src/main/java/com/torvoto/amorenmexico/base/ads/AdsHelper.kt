/*
 * Decides whether to show ads: logged-out users always get true, and logged-in users get
 * UserAdsSubscriber's answer.
 */
package com.torvoto.amorenmexico.base.ads

import com.torvoto.amorenmexico.models.User
import io.reactivex.Single

object AdsHelper {

    fun shouldShowAdsAsync(): Single<Boolean> {

        if (!User.isLogged()) {
            return Single.just(true)
        }
        return Single.create(UserAdsSubscriber.instance)
    }
}
