/*
 * Turns a socket payload event into a JSON object and routes it to the in-app broadcast receiver
 * when the app is in the foreground, or to the push-notification handler otherwise.
 */
package com.torvoto.amorenmexico.base

import android.content.Intent
import android.util.Log
import com.torvoto.amorenmexico.base.foreground.Foreground
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.notification.external.OnPushReceive
import com.torvoto.amorenmexico.notification.external.PayloadBroadcastReceiver
import io.socket.emitter.Emitter
import org.json.JSONException
import org.json.JSONObject

internal class PayloadListener: Emitter.Listener {

    companion object {
        val instance = PayloadListener()
    }

    override fun call(vararg args: Any) {

        Log.e("Err","Running from here")
        try {

            // Only the first argument is parsed; text that is not a JSON object raises
            // JSONException, which is logged below, and nothing is delivered.
            val jsonContent = JSONObject(args[0].toString())
            Logger.error(jsonContent.toString())

            if (Foreground.isForeground()) {
                PayloadBroadcastReceiver.getInstance().onPayloadReceived(jsonContent)
            } else {

                OnPushReceive(Application.instance, Intent(), jsonContent)
            }
        } catch (e: JSONException) {
            Logger.error(e.message)
            e.printStackTrace()
        }
    }

}
