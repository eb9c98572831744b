/*
 * Acts as an app-wide event bus for conversation actions: each public method wraps its arguments
 * in a typed Item and pushes it into a PublishSubject. Creating the bus also creates a
 * ConversationSync, which subscribes to that subject and does the matching server and database
 * work, so callers only publish and never wait for a result.
 */
package com.torvoto.amorenmexico.conversation

import android.arch.lifecycle.LifecycleObserver
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.NetworkStatusReceiver
import io.reactivex.subjects.PublishSubject

class ConversationRxBus: LifecycleObserver,
        NetworkStatusReceiver.NetworkStatusListener {

    /**
     * A PublishSubject does not replay, so an item pushed before a subscriber attaches never
     * reaches it; the ConversationSync created in init is attached before any caller can publish.
     */
    val bus = PublishSubject.create<Item>()

    companion object {

        // Returns the bus held by Application.instance rather than building a second one.
        val instance = Application.instance.conversationRxBus
    }

    init {
        ConversationSync(this)
    }

    /**
     * ConversationSync chooses its handler by subclass, not by type, so a new action needs its own
     * subclass.
     */
    open class Item(val type: Type) {

        var item: Any? = null

        constructor(type: Type, item: Any): this(type) {
            this.item = item
        }
    }

    enum class Type {
        TYPE_CREATE_NEW_MESSAGE_TEXT,
        TYPE_CONVERSATION_CLEAR,
        TYPE_CONVERSATION_HIDE,
        TYPE_CONVERSATION_UPDATE_LAST_MESSAGE_READ_AT
    }

    class ItemMessageText(val conversationId: String,
                          val body: String): Item(Type.TYPE_CREATE_NEW_MESSAGE_TEXT)

    class ItemConversationClear(val conversationId: String): Item(Type.TYPE_CONVERSATION_CLEAR)

    class ItemConversationHide(val conversationId: String): Item(Type.TYPE_CONVERSATION_HIDE)

    class ItemConversationUpdateLastMessageReadAt(val conversationId: String): Item(Type.TYPE_CONVERSATION_UPDATE_LAST_MESSAGE_READ_AT)

    fun sendMessageText(conversationId: String, body: String) {
        bus.onNext(ItemMessageText(conversationId = conversationId, body = body))
    }

    fun clearConversation(conversationId: String) {
        bus.onNext(ItemConversationClear(conversationId = conversationId))
    }

    fun hideConversation(conversationId: String) {
        bus.onNext(ItemConversationHide(conversationId = conversationId))
    }

    fun updateLastMessageReadAt(conversationId: String) {
        bus.onNext(ItemConversationUpdateLastMessageReadAt(conversationId = conversationId))
    }

    override fun onNetworkConnected() {

    }

    override fun onNetworkDisconnected() {

    }
}
