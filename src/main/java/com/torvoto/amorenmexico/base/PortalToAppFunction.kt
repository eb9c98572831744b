/*
 * Step in an Rx chain that stores the emitted Portal in the shared Ref holder, then switches the
 * chain to NewAppData's app Single.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Portal

import io.reactivex.Single
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class PortalToAppFunction(private val portal: Ref.ObjectRef<Portal>) : Function<Portal, Single<App>> {

    // === Function<Portal, Single<App>> ===
    override fun apply(newPortal: Portal): Single<App> {
        portal.element = newPortal
        return NewAppData.instance.getAppAsync()
    }
}
