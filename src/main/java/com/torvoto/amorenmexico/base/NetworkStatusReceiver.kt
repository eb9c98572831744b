/*
 * A connectivity broadcast receiver backed by static state: onReceive compares the new status with
 * lastStatus in the companion and notifies listeners only when the device moves between connected
 * and not connected. Listeners join through addListener and, since the companion holds them, stay
 * for the life of the process.
 */
package com.torvoto.amorenmexico.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/*
    Listens to connectivity changes (android.net.conn.CONNECTIVITY_CHANGE) and tells the
    registered listeners when the device gets connected or disconnected
 */
class NetworkStatusReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val status = getConnectivityStatus(context)
        // lastStatus starts as TYPE_WIFI, so the first broadcast notifies only if the device is
        // offline; a switch from wifi to mobile data sends nothing, because both count as
        // connected.
        val wasConnected = lastStatus != TYPE_NOT_CONNECTED
        lastStatus = status

        if (status != TYPE_NOT_CONNECTED && !wasConnected) {
            // Iterating over a copy lets a listener call addListener during the callback without
            // breaking the loop.
            listeners.toList().forEach { it.onNetworkConnected() }
        } else if (status == TYPE_NOT_CONNECTED && wasConnected) {
            listeners.toList().forEach { it.onNetworkDisconnected() }
        }
    }

    interface NetworkStatusListener {
        fun onNetworkConnected()
        fun onNetworkDisconnected()
    }

    companion object {
        const val TYPE_NOT_CONNECTED = 0
        const val TYPE_WIFI = 1
        const val TYPE_MOBILE = 2

        private val listeners = ArrayList<NetworkStatusListener>()
        private var lastStatus = TYPE_WIFI

        val connectivityStatus: Int
            get() = getConnectivityStatus(Application.instance)

        fun getConnectivityStatus(context: Context): Int {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val network = manager?.activeNetworkInfo

            // A missing ConnectivityManager or active network counts as not connected.
            if (network == null || !network.isConnected) return TYPE_NOT_CONNECTED

            // Any connected network other than wifi, mobile or not, is reported as TYPE_MOBILE.
            return if (network.type == ConnectivityManager.TYPE_WIFI) TYPE_WIFI else TYPE_MOBILE
        }

        fun isNetworkTypeWifi(): Boolean = connectivityStatus == TYPE_WIFI

        fun addListener(listener: NetworkStatusListener) {
            // Duplicates are skipped, so a listener added twice is notified once.
            if (!listeners.contains(listener)) listeners.add(listener)
        }
    }
}
