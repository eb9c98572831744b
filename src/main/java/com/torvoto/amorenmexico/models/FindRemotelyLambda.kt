/*
 * Each invoke runs a newly built query for its first Portal as a Single, pinning that Portal
 * locally on success.
 */
package com.torvoto.amorenmexico.models

import com.parse.ParseQuery
import io.reactivex.Single
import rx.bolts2.RxTask

internal class FindRemotelyLambda(val query: ()-> ParseQuery<Portal>) : ()-> Single<Portal> {

    override fun invoke() : Single<Portal> =
        RxTask.single(query().getFirstInBackground())
            .doOnSuccess { it.pinInBackground() }
}
