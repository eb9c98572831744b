/*
 * Converts a server-query response into a Date by parsing the returned ISO time string.
 */
package com.torvoto.amorenmexico.base.cloud

import com.apollographql.apollo.api.Response
import com.torvoto.amorenmexico.inlines.dateFromISOString
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.Date
import queries.ServerQuery

internal object ServerTimeMapper
    : Function<Response<ServerQuery.Data>, Single<Date>> {
    override fun apply(t : Response<ServerQuery.Data>) : Single<Date> {
        // A missing data object or time field yields null here, which goes straight to
        // dateFromISOString.
        val date = dateFromISOString(t.data()?.getServerTime)
        return Single.just(date)
    }
}
