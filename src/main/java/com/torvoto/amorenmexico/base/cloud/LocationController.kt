/*
 * Sends a location result to the server through the Apollo client and maps the reply into a
 * LocationModel, in that order.
 */
package com.torvoto.amorenmexico.base.cloud

import com.torvoto.amorenmexico.base.BaseGraphql
import com.torvoto.amorenmexico.base.cloud.models.LocationModel
import com.torvoto.amorenmexico.libs.location.LocationProvider
import io.reactivex.Single

object LocationController {
  fun updateMyLocation(result: LocationProvider.LocationResult) = BaseGraphql.apollo()
    .flatMap { UpdateLocationRequest(result).sendMutation(it) }
    .flatMap { UpdateLocationResponseMapper.mapToLocationModel(it) }
}
