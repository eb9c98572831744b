/*
 * Parse callback that runs after a UserInfo fetch and, only when the fetch succeeded, saves the
 * location result it was built with through LocationController. The save runs on an IO thread, and
 * its outcome is delivered on the Android main thread to LocationSavedConsumer or
 * LocationErrorConsumer.
 */
package com.torvoto.amorenmexico.views.discovery.settings

import com.torvoto.amorenmexico.base.cloud.LocationController
import com.torvoto.amorenmexico.libs.location.LocationProvider
import com.torvoto.amorenmexico.models.UserInfo
import com.parse.GetCallback
import com.parse.ParseException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class LocationUpdateCallback (
    private val result: LocationProvider.LocationResult?
) : GetCallback<UserInfo> {


    override fun done(userInfo: UserInfo?, parseException: ParseException?) {
        this.onUserInfoLoaded(userInfo, parseException)
    }

    /**
     * The fetched userInfo is not read. The result passed to the constructor must be non-null
     * whenever the fetch succeeds, because the !! throws otherwise.
     */
    fun onUserInfoLoaded(userInfo: UserInfo?, parseException: ParseException?) {
        // A failed fetch skips the location update without logging.
        if (parseException != null) {
            return
        }

        // update location....
        LocationController.updateMyLocation(result!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LocationSavedConsumer, LocationErrorConsumer)
    }
}
