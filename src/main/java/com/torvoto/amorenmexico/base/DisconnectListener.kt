/*
 * Socket.IO listener that only writes an error-level log line on disconnect, ignoring any
 * arguments it receives.
 */
package com.torvoto.amorenmexico.base

import android.util.Log
import io.socket.emitter.Emitter

internal class DisconnectListener: Emitter.Listener {

    companion object {
        val instance = DisconnectListener()
    }

    override fun call(vararg args: Any?) {

        //disconnected
        Log.e("Err"," ===> Disconnected to socket")
    }

}
