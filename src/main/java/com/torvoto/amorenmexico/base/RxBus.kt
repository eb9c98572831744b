/*
 * Runs an app-wide event bus on a PublishSubject of typed Items. Callers post Items or raw push
 * payloads, and subscribers receive only events sent after they subscribe. At creation it
 * registers as a network status listener and turns connectivity changes into bus events. The
 * shared instance is taken from the Application object and exposed through the companion.
 */
package com.torvoto.amorenmexico.base

import com.torvoto.amorenmexico.notification.PayloadNotification
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONObject

class RxBus : NetworkStatusReceiver.NetworkStatusListener {

    val bus: PublishSubject<Item>

    init {
        NetworkStatusReceiver.addListener(this)
        this.bus = PublishSubject.create()
    }

    fun send(event: Item) {
        bus.onNext(event)
    }

    /**
     * Only NEW_MESSAGE payloads produce an event, carrying the conversation id; other types are
     * dropped. A parse failure, or a null conversationId that makes !! throw, is swallowed.
     */
    fun send(data: JSONObject) {
        try {
            val notification = PayloadNotification(data)
            when (notification.type) {
                PayloadNotification.Type.NEW_MESSAGE -> {
                    val item = Item(Type.TYPE_CONVERSATION_NEW_MESSAGE, notification.conversationId!!)
                    bus.onNext(item)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // malformed payloads are ignored
        }

    }

    fun toObservable(): Observable<Item> {
        return bus
    }

    fun hasObservers(): Boolean {
        return bus.hasObservers()
    }

    override fun onNetworkConnected() {
        // Posted through the companion instance, which is the bus held by Application.
        instance.send(Item(Type.TYPE_NETWORK_CONNECTED))
    }

    override fun onNetworkDisconnected() {
        instance.send(Item(Type.TYPE_NETWORK_DISCONNECTED))
    }

    class Item {

        val type: Type
        var item: Any? = null

        constructor(type: Type, item: Any) {
            this.type = type
            this.item = item
        }

        /**
         * Used for events without a payload; item stays null.
         */
        constructor(type: Type) {
            this.type = type
        }
    }

    enum class Type {
        TYPE_NETWORK_CONNECTED,
        TYPE_NETWORK_DISCONNECTED,

        TYPE_DISCOVERY_SETTINGS_UPDATED,
        TYPE_RATE_US_VOTED,
        TYPE_LOCATION_PERMISSION_ACCEPTED,

        TYPE_GO_TO_BACKGROUND,
        TYPE_GO_TO_FOREGROUND,

        TYPE_NOTIFICATION_SEEN,

        TYPE_MATCHES_SEEN,
        TYPE_NEW_MATCH,

        TYPE_PROFILE_UPDATED,

        TYPE_CONVERSATION_UPDATED,
        TYPE_CONVERSATION_LIST_UPDATED,
        TYPE_CONVERSATION_NEW_MESSAGE
    }

    companion object {
        /**
         * The JVM name avoids a clash with getInstance() below; the value is read once from
         * Application when the companion loads.
         */
        @get:JvmName("instanceValue")
        val instance: RxBus = Application.instance.rxBus

        fun getInstance(): RxBus = instance
    }
}
