/*
 * Builds the updateMyLocation GraphQL mutation from a LocationProvider.LocationResult and returns
 * the raw Apollo response as an RxJava Single.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.torvoto.amorenmexico.libs.location.LocationProvider
import io.reactivex.Single
import queries.LocationUpdateMyLocationMutation

class UpdateLocationRequest(private val result: LocationProvider.LocationResult) {
  fun sendMutation(client: ApolloClient):
      Single<Response<LocationUpdateMyLocationMutation.Data>> {
    // Latitude, longitude, country code, country and city are copied straight from the result, and
    // nothing here validates or defaults them.
    return Single.fromObservable(Rx2Apollo.from(client
        .mutate(LocationUpdateMyLocationMutation.builder()
            .latitude(result.coordinates.latitude)
            .longitude(result.coordinates.longitude)
            .countryCode(result.countryCode)
            .country(result.country)
            .city(result.city)
            .build())))
  }
}
