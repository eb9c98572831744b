/*
 * Holds one shared AppStateMonitor for the whole app and forwards its foreground and background
 * transitions to a single Boolean callback, true on entering the foreground and false on leaving
 * it.
 */
package com.torvoto.amorenmexico.base.foreground

import com.torvoto.amorenmexico.base.Application
import com.lordeto.appstate.AppStateListener
import com.lordeto.appstate.AppStateMonitor

// Register to AppStateListener methods in order to receive some
// lifecycle events.
class Foreground {

    lateinit var appStateMonitor: AppStateMonitor

    companion object {

        val instance = Foreground()

        fun isForeground(): Boolean {
            // Throws UninitializedPropertyAccessException if instance.init has not run yet,
            // because appStateMonitor is lateinit.
            return instance.appStateMonitor.isAppInForeground
        }
    }

    fun init(callback: (Boolean) -> Unit) {

        appStateMonitor = AppStateMonitor.create(Application.instance)

        appStateMonitor.addListener(object : AppStateListener {

            override fun onAppDidEnterForeground() {
                callback(true)
            }

            override fun onAppDidEnterBackground() {
                callback(false)
            }
        })

        appStateMonitor.start()
    }


}
