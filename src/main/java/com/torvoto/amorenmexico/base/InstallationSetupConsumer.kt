/*
 * Final consumer of an installation chain: it reads the App, Portal and server time that earlier
 * steps stored in shared Refs and applies them to the emitted Installation.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Portal

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class InstallationSetupConsumer(
        private val app: Ref.ObjectRef<App>,
        private val portal: Ref.ObjectRef<Portal>,
        private val serverTime: Ref.ObjectRef<Long>
) : Consumer<Installation> {

    // === Consumer<Installation> ===
    override fun accept(installation: Installation) {

        // If any holder is still null because its step never ran, setup is skipped and the
        // installation is left unchanged.
        if (app.element != null && portal.element != null && serverTime.element != null) {
            installation.setServerTimeOffset(serverTime.element)
            installation.setCurrentInstallation(app.element, portal.element)
        }
    }
}
