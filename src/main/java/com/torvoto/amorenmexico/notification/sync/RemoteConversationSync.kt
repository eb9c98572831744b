/*
 * Keeps the local conversation store in step with the server after a push arrives or when a
 * conversation is marked read. sync parses the push data and, for new-message payloads only,
 * starts an RxJava chain on the IO scheduler. That chain fetches the conversation, saves it
 * through RoomConversation and then loads its new messages. The nested classes are the chain's
 * steps, and the two mappers share a Ref holder, so the save step must run before the loader reads
 * it.
 */
package com.torvoto.amorenmexico.notification.sync

import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.torvoto.amorenmexico.notification.PayloadNotification

import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

import org.json.JSONObject

class RemoteConversationSync {
    companion object {
        /**
         * Renames the generated getter so it does not clash on the JVM with the explicit
         * getInstance below.
         */
        @get:JvmName("instanceValue")
        val instance = RemoteConversationSync()

        fun getInstance(): RemoteConversationSync = instance
    }

    /**
     * Any parsing failure ends in the catch and is dropped, as does a new-message payload without
     * a conversation id, where the !! throws.
     */
    fun sync(data: JSONObject) {
        try {
            val payload = PayloadNotification(data)
            when (payload.type) {
                PayloadNotification.Type.NEW_MESSAGE -> {
                    updateConversationAndMessages(payload.conversationId!!)
                }
                else -> {
                }
            }
        } catch (exception: Exception) {
            // malformed payloads are ignored
        }
    }

    fun updateConversationAndMessages(conversationId: String) {
        // holds the fetched conversation between the two mapping steps
        val conversation = Ref.ObjectRef<NormalConversation?>()
        // The subscription is not kept, so nothing can cancel it, and the two ignorers drop both
        // result and error.
        ConversationController.findOne(conversationId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap(ConversationSaveMapper(conversation))
                .flatMap(NewMessagesLoader(conversation))
                .subscribe(MessagesIgnorer.instance, ErrorIgnorer.instance)
    }

    /**
     * Nothing runs until the caller subscribes. On success, the returned conversation is written
     * locally before the caller receives it.
     */
    fun updateLastMessageReadAt(conversationId: String): Single<NormalConversation> {
        return ConversationController.updateLastMessageReadAt(conversationId)
                .doOnSuccess(ConversationRecordUpdater.instance)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
    }

    class ConversationSaveMapper(private val ref: Ref.ObjectRef<NormalConversation?>) :
            Function<NormalConversation, Single<Unit>> {

        /**
         * Stores the fetched conversation for NewMessagesLoader, saves it, then emits Unit only to
         * trigger the next step.
         */
        override fun apply(t: NormalConversation): Single<Unit> {
            val conversation = t
            ref.element = conversation
            RoomConversation.updateConversation(conversation)
            return Single.just(Unit)
        }
    }

    class NewMessagesLoader(private val ref: Ref.ObjectRef<NormalConversation?>) :
            Function<Unit, Single<List<RoomMessage>>?> {

        /**
         * Reads the conversation stored by the save step earlier in the chain.
         */
        override fun apply(t: Unit): Single<List<RoomMessage>>? {
            return ref.element?.findNewMessagesAsync()
        }
    }

    class MessagesIgnorer : Consumer<List<RoomMessage>> {
        companion object {
            val instance = MessagesIgnorer()
        }

        override fun accept(t: List<RoomMessage>) {}
    }

    class ErrorIgnorer : Consumer<Throwable> {
        companion object {
            val instance = ErrorIgnorer()
        }

        override fun accept(t: Throwable) {}
    }

    class ConversationRecordUpdater : Consumer<NormalConversation> {
        companion object {
            val instance = ConversationRecordUpdater()
        }

        /**
         * Writes the conversation returned by the server into the local store.
         */
        override fun accept(t: NormalConversation) {
            RoomConversation.updateConversation(t)
            Single.just(Unit)
        }
    }
}
