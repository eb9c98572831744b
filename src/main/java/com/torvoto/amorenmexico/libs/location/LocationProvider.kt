/*
 * Asks for fine-location permission, then takes one high-accuracy location fix and
 * reverse-geocodes it into a LocationResult delivered through successCallback. Control runs
 * request(), then the permission callback, then requestLocation(), then handleLocation(). The
 * owning activity must forward onRequestPermissionsResult here and call onStop to dispose of the
 * location subscription; the geocoding subscription is handed to the activity's addDisposable
 * instead. Every callback carries either a result or a ParseException, never both.
 */
package com.torvoto.amorenmexico.libs.location

import android.annotation.SuppressLint
import android.location.Address
import android.location.Location
import com.torvoto.amorenmexico.base.BaseActivity
import com.torvoto.amorenmexico.libs.permissions.LocationPermissionsRequest
import com.torvoto.amorenmexico.libs.permissions.RequestPermissionsCallback
import com.google.android.gms.location.LocationRequest
import com.parse.ParseException
import com.parse.ParseGeoPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class LocationProvider(private val context: BaseActivity) {

    private val permissionsRequest: LocationPermissionsRequest
    private var subscription: Disposable? = null
    /**
     * Must be set before request(); a null callback silently drops both results and errors.
     */
    var successCallback: ((data: LocationResult?, e: ParseException?) -> Unit)? = null

    init {
        permissionsRequest = LocationPermissionsRequest(context)
    }

    fun request() {
        // The callback is registered before request() so that the permission outcome reaches it.
        permissionsRequest.setRequestPermissionsCallback(object : RequestPermissionsCallback {
            override fun done(granted: Boolean) {
                if (granted) {
                    requestLocation()
                } else {
                    // Callers can tell a refused permission apart by this error code.
                    successCallback?.invoke(null, ParseException(ERROR_PERMISSION_DENIED, "Needs location permissions first"))
                }
            }
        })
        permissionsRequest.request()
    }

    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // One update only; with setNumUpdates(1) the stream ends after the first fix.
        val location = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setNumUpdates(1)
            .setInterval(1000)

        // Kept so onStop can dispose of it if no fix has arrived yet.
        subscription = ReactiveLocationProvider(context)
            .getUpdatedLocation(location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { o ->
                val it = o as Location?
                if (it != null) {
                    handleLocation(it)
                }
            }, Consumer { o ->
                val it = o as Throwable?
                if (it != null) {
                    // Location errors use code 0, with the throwable's message as text.
                    successCallback?.invoke(null, ParseException(0, it.message))
                }
            })
    }

    private fun handleLocation(location: Location) {
        val latLng = ParseGeoPoint(location.latitude, location.longitude)

        // Asks for at most one address; this subscription is owned by the activity, not by onStop.
        context.addDisposable(ReactiveLocationProvider(context).getReverseGeocodeObservable(location.latitude, location.longitude, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(o: Any) {
                        // Unchecked cast; the observable is consumed as Any.
                        val list = o as List<Address>

                        if (list.isNotEmpty()) {
                            val address = list[0]
                            val countryCode = address.countryCode
                            val country = address.countryName
                            val city = address.locality

                            successCallback?.invoke(LocationResult(latLng, countryCode, country, city), null)
                        } else {
                            // An empty geocode result still reports the coordinates, with the
                            // address fields left null.
                            successCallback?.invoke(LocationResult(latLng, null, null, null), null)
                        }
                    }
                }, object : Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(t: Any) {
                        // A geocoding failure is reported as a success with only the coordinates,
                        // not as an error.
                        successCallback?.invoke(LocationResult(latLng, null, null, null), null)
                    }
                }))
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The activity's own permission result handler must call this, or the permission callback
        // never fires.
        permissionsRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onStop() {
        if (subscription != null) {
            // Disposes only the location updates; a geocode already under way still completes.
            subscription!!.dispose()
        }
    }

    class LocationResult(
        val coordinates: ParseGeoPoint,
        val countryCode: String?,
        val country: String?,
        val city: String?)

    companion object {
        const val ERROR_PERMISSION_DENIED = 5360
    }
}
