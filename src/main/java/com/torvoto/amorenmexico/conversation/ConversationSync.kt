/*
 * Carries out the conversation actions published on ConversationRxBus. The constructor subscribes
 * to the bus on the io scheduler, and onNext picks a handler by the item's subclass. Each handler
 * starts its own Rx chain against the server or local storage and ends in a pair of shared
 * consumer singletons. Sending text also reloads the conversation, stores it locally and then
 * fetches its new messages. Only the send-failure path reaches the user, through a Toast posted to
 * the main thread.
 */
package com.torvoto.amorenmexico.conversation

import android.widget.Toast
import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import com.torvoto.amorenmexico.base.cloud.ConversationController
import com.torvoto.amorenmexico.base.cloud.MessageController
import com.torvoto.amorenmexico.models.NormalConversation
import com.torvoto.amorenmexico.models.room.RoomConversation
import com.torvoto.amorenmexico.models.room.RoomMessage
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ConversationSync(conversationRxBus: ConversationRxBus): Observer<ConversationRxBus.Item> {

    private val disposables = CompositeDisposable()

    /**
     * Subscribing here means the ConversationRxBus that builds this object already has a live
     * consumer before anything is published, and every item is handled off the main thread.
     */
    init {
        conversationRxBus.bus
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this)
    }


    /**
     * The Disposable is not kept, so this subscription lasts as long as the bus itself.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * A plain Item, or any subclass not tested here, matches no branch and is dropped without
     * notice.
     */
    override fun onNext(t: ConversationRxBus.Item) {
        if(t is ConversationRxBus.ItemMessageText) {
            handleMessageText(t)
        } else if(t is ConversationRxBus.ItemConversationClear) {
            handleConversationClear(t)
        } else if(t is ConversationRxBus.ItemConversationHide) {
            handleConversationHide(t)
        } else if(t is ConversationRxBus.ItemConversationUpdateLastMessageReadAt) {
            handleLastMessageReadAt(t)
        }
    }

    /**
     * Under the Rx contract, an error or completion on the bus ends this subscription, and later
     * items reach no handler.
     */
    override fun onError(e: Throwable) {

    }

    override fun onComplete() {
        
    }
    
    private fun handleMessageText(b: ConversationRxBus.ItemMessageText) {

        // The message is created on the server first, and flatMap reloads the conversation only
        // after that succeeds. A failed create skips the fetch and goes straight to
        // NewMessagesErrorConsumer.
        MessageController.create(
                conversationId = b.conversationId,
                type = "text",
                body = b.body,
                photoId = null,
                videoId = null)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { findNewMessages(b.conversationId) }
                .subscribe(NewMessagesSuccessConsumer.instance, NewMessagesErrorConsumer.instance)
    }

    private fun handleLastMessageReadAt(at: ConversationRxBus.ItemConversationUpdateLastMessageReadAt) {

        // doOnSuccess writes the conversation returned by the server into local storage before
        // ReadAtSuccessConsumer receives it. An error skips both steps.
        ConversationController.updateLastMessageReadAt(id = at.conversationId)
                .doOnSuccess(UpdateRoomConversationConsumer.instance)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(ReadAtSuccessConsumer.instance, ReadAtErrorConsumer.instance)
    }

    private fun handleConversationHide(hide: ConversationRxBus.ItemConversationHide) {

        NormalConversation.hide(conversationId = hide.conversationId)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(HideSuccessConsumer.instance,  HideErrorConsumer.instance)
    }

    private fun handleConversationClear(clear: ConversationRxBus.ItemConversationClear) {

        NormalConversation.clearMessagesFromServerAndLocalAsync(conversationId = clear.conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(ClearSuccessConsumer.instance, ClearErrorConsumer.instance)
    }

    private fun findNewMessages(cid: String): Single<List<RoomMessage>> {

        // Set by the first flatMap so that the second one can ask the same conversation for its
        // new messages.
        var conversation: NormalConversation? = null

        val single = ConversationController.findOne(cid)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap {
                    conversation = it
                    // Stores the fetched conversation locally before its messages are looked up.
                    RoomConversation.updateConversation(it)
                    Single.just(Unit)
                }
                .flatMap { conversation?.findNewMessagesAsync() }

        return single
    }

    //// CONSUMERS - BEGIN

    private class NewMessagesSuccessConsumer : Consumer<List<RoomMessage>> {

        companion object {

            val instance = NewMessagesSuccessConsumer()
        }

        /**
         * RxJava 2 does not emit null values, so the !! only guards the nullable signature of
         * accept.
         */
        override fun accept(t: List<RoomMessage>?) {
            onNewMessages(t!!)
        }

        fun onNewMessages(roomMessages: List<RoomMessage>) {

        }
    }

    private class NewMessagesErrorConsumer : Consumer<Throwable> {

        companion object {

            val instance = NewMessagesErrorConsumer()
        }

        override fun accept(t: Throwable?) {
            onError(t!!)
        }

        // The chat already shows the message, so a failed send is told to the user.
        fun onError(t: Throwable) {
            // The Toast must be shown on the main thread, while this consumer runs on io, so the
            // call is posted through the Android main-thread scheduler.
            AndroidSchedulers.mainThread().scheduleDirect {
                Toast.makeText(Application.instance, R.string.an_error_has_occurred, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private class ReadAtSuccessConsumer : Consumer<NormalConversation> {

        companion object {

            val instance = ReadAtSuccessConsumer()
        }

        override fun accept(t: NormalConversation?) {
            onSuccess(t!!)
        }

        fun onSuccess(conversation: NormalConversation) {
        }
    }

    private class ReadAtErrorConsumer : Consumer<Throwable> {

        companion object {

            val instance = ReadAtErrorConsumer()
        }

        override fun accept(t: Throwable?) {
            onError(t!!)
        }

        fun onError(t: Throwable) {

        }
    }

    private class HideSuccessConsumer : Consumer<NormalConversation> {

        companion object {

            val instance = HideSuccessConsumer()
        }

        override fun accept(t: NormalConversation?) {
            onSuccess(t!!)
        }

        fun onSuccess(conversation: NormalConversation) {
        }
    }

    private class HideErrorConsumer : Consumer<Throwable> {

        companion object {

            val instance = HideErrorConsumer()
        }

        override fun accept(t: Throwable?) {
            onError(t!!)
        }

        fun onError(t: Throwable) {

        }
    }

    private class ClearSuccessConsumer : Consumer<NormalConversation> {

        companion object {

            val instance = ClearSuccessConsumer()
        }

        override fun accept(t: NormalConversation?) {
            onSuccess(t!!)
        }

        fun onSuccess(conversation: NormalConversation) {
        }
    }

    private class ClearErrorConsumer : Consumer<Throwable> {

        companion object {

            val instance = ClearErrorConsumer()
        }

        override fun accept(t: Throwable?) {
            onError(t!!)
        }

        fun onError(t: Throwable) {

        }
    }

    private class UpdateRoomConversationConsumer : Consumer<NormalConversation> {

        companion object {

            val instance = UpdateRoomConversationConsumer()
        }

        override fun accept(t: NormalConversation?) {
            updateRoomConversation(t!!)
        }

        fun updateRoomConversation(conversation: NormalConversation) {
            // Runs synchronously inside doOnSuccess, on the thread that delivered the server
            // result, before the subscriber's success consumer is called.
            RoomConversation.updateConversation(conversation)
            Single.just(Unit)
        }
    }

    //// CONSUMERS - END
}
