/*
 * Fetches the server's current time as a Date by chaining the client, the server query and its
 * mapper.
 */
package com.torvoto.amorenmexico.base.cloud

import com.torvoto.amorenmexico.base.BaseGraphql
import io.reactivex.Single
import java.util.Date

object ServerController
{
    fun time() : Single<Date>{
        return BaseGraphql.apollo()
                .flatMap(ServerTimeFunction)
                .flatMap(ServerTimeMapper)
    }
}
