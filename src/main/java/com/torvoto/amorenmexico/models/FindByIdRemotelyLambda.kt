/*
 * Turns a Parse get-by-id into a Single: each invoke builds a new query, fetches id, and pins the
 * found Portal locally.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseQuery
import io.reactivex.Single
import rx.bolts2.RxTask

internal class FindByIdRemotelyLambda(val query : () -> ParseQuery<Portal>,
                                      val id    : String) : ()->Single<Portal> {

    override fun invoke(): Single<Portal> =
        RxTask.single(query().getInBackground(id))
            .doOnSuccess { it.pinInBackground() }
}
