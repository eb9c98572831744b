package com.torvoto.amorenmexico.views.home.sections

import com.torvoto.amorenmexico.base.cloud.models.LocationModel
import io.reactivex.functions.Consumer

internal object HomeSectionsActivityFetchLocationDataClosure1x1 : Consumer<LocationModel> {

    @Throws(Exception::class)
    override fun accept(model: LocationModel) {
        // nothing to do with the received location here
    }
}
