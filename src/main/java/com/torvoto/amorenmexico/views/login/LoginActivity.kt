/*
 * Nested RxJava callbacks for a login chain share one Ref.ObjectRef. AppToPortal stores the
 * emitted App in it and switches to the application's portal Single. InstallationSaver then reads
 * that App back and binds it and the Portal to the device installation, while ThrowableIgnorer
 * swallows errors. Both classes must get the same ref, and AppToPortal must run first.
 */
package com.torvoto.amorenmexico.views.login

import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.models.App
import com.torvoto.amorenmexico.models.Installation
import com.torvoto.amorenmexico.models.Portal

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

class LoginActivity {

    private class AppToPortal(private val app: Ref.ObjectRef<App?>) : Function<App, Single<Portal>> {
        @Throws(Exception::class)
        override fun apply(app: App): Single<Portal> = app.storeAppAndLoadPortal()

        private fun App.storeAppAndLoadPortal(): Single<Portal> {
            app.element = this
            return Application.instance.portalAsync
        }
    }

    private class InstallationSaver(private val app: Ref.ObjectRef<App?>) : Consumer<Portal> {
        @Throws(Exception::class)
        override fun accept(portal: Portal) = portal.saveInstallation()

        private fun Portal.saveInstallation() {
            // Both calls are skipped when deviceInstallation is null; otherwise the !! throws
            // unless AppToPortal has already set the ref.
            Installation.deviceInstallation?.setCurrentInstallation(app.element!!, this)
            Installation.deviceInstallation?.saveEventually()
        }
    }

    private object ThrowableIgnorer : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(t: Throwable) = ignoreError(t)

        private fun ignoreError(error: Throwable) {
            // ignore
        }
    }
}
