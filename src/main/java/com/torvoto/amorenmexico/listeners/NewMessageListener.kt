/*
 * Keeps local conversations in step with the server. On creation, on every network reconnect and
 * after flush, it runs a background chain that loads the logged user's info and then that user's
 * new conversations. When a "newMessage" push payload arrives, it syncs that one conversation. The
 * companion holds the shared instance, which is built the first time the companion is used.
 */
package com.torvoto.amorenmexico.listeners

import com.torvoto.amorenmexico.base.NetworkStatusReceiver
import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.notification.external.PayloadBroadcastReceiver
import com.torvoto.amorenmexico.notification.sync.RemoteConversationSync
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class NewMessageListener : NetworkStatusReceiver.NetworkStatusListener, PayloadBroadcastReceiver.PayloadReceiverCallback {

    /**
     * The first fetch runs before the listener is registered, so the initial load does not wait
     * for a connectivity event.
     */
    init {
        fetchFullConversations()
        NetworkStatusReceiver.addListener(this)
    }

    fun fetchFullConversations() {
        // User.loggedUser is read when this call runs, not at subscription. Work starts on a
        // computation thread, both flatMap steps run on io, and the consumers drop both results
        // and errors.
        Single.just(UserEnvelope(User.loggedUser))
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .flatMap(UserInfoLoader.instance)
                .flatMap(ConversationLoader.instance)
                .subscribe(ConversationsConsumer.instance, ErrorConsumer.instance)
    }

    fun flush() {
        // Stored conversations and messages are cleared first, and then the shared instance
        // fetches them again.
        RoomConversation.removeAll()
        RoomMessage.removeAll()
        instance.fetchFullConversations()
    }

    override fun onPayloadReceived(data: JSONObject) {
        try {
            // A missing "type" or "conversationId" key throws JSONException, which is caught and
            // logged below. Payloads of any other type are ignored.
            val type = data.getString("type")
            if (type == "newMessage") {
                RemoteConversationSync.instance.updateConversationAndMessages(
                        data.getString("conversationId"))
            }
        } catch (e: Exception) {
            Logger.error(e)
        }

    }

    override fun onNetworkConnected() {
        fetchFullConversations()
    }

    override fun onNetworkDisconnected() {

    }

    companion object {

        // Singleton
        @get:JvmName("instanceValue")
        val instance = NewMessageListener()

        fun getInstance(): NewMessageListener = instance
    }

}
