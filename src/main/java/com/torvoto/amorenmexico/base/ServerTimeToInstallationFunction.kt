/*
 * Chain step that records the emitted server time in the shared Ref, so later steps holding that
 * Ref can read it, then continues with the device Installation Single.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.models.Installation

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class ServerTimeToInstallationFunction(private val serverTime: Ref.ObjectRef<Long>) : Function<Long, Single<Installation>> {

    // === Function<Long, Single<Installation>> ===
    override fun apply(newServerTime: Long): Single<Installation> {
        serverTime.element = newServerTime
        return Installation.deviceInstallationAsync
    }
}
