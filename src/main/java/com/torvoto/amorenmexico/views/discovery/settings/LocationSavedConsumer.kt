/*
 * Success consumer for the location-save subscription; it receives the LocationModel emitted on
 * the main thread and forwards it unchanged to handleLocation.
 */
package com.torvoto.amorenmexico.views.discovery.settings

import com.torvoto.amorenmexico.base.cloud.models.LocationModel

import io.reactivex.functions.Consumer

internal object LocationSavedConsumer : Consumer<LocationModel> {

    override fun accept(locationModel: LocationModel?) {
        this.handleLocation(locationModel)
    }


    fun handleLocation(location: LocationModel?) {
    }
}
