/*
 * Socket.IO listener that only writes an error-level log line when the socket connects; the shared
 * instance is reused.
 */
package com.torvoto.amorenmexico.base

import android.util.Log
import io.socket.emitter.Emitter

internal class ConnectListener: Emitter.Listener {

    companion object {
        val instance = ConnectListener()
    }

    override fun call(vararg args: Any) {
        Log.e("Err"," ===> Connected to socket")
    }
}
