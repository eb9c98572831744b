/*
 * Chain step that saves the emitted App in the shared Ref, then continues with NewAppData's
 * server-time Single.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.models.App

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class AppToServerTimeFunction(private val app: Ref.ObjectRef<App>) : Function<App, Single<Long>> {

    // === Function<App, Single<Long>> ===
    override fun apply(newApp: App): Single<Long> {
        app.element = newApp
        return NewAppData.instance.getServerTimeAsync()
    }
}
