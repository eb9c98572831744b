/*
 * Converts the location-update response into a LocationModel, or into a failed Single when the
 * response has no location fields.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.base.cloud.models.LocationModel
import io.reactivex.Single
import queries.LocationUpdateMyLocationMutation

object UpdateLocationResponseMapper {
  fun mapToLocationModel(response: Response<LocationUpdateMyLocationMutation.Data>): Single<LocationModel> {
    // A null in data, updateMyLocation, fragments or locationFieldsFragment falls through to the
    // error.
    response.data()?.updateMyLocation?.fragments?.locationFieldsFragment?.run {
      return Single.just(LocationModel(this))
    }

    return Single.error(Exception("LocationController:updateMine is null"))
  }
}
