/*
 * Handles each item emitted by the photo upload. Items without a result only report progress. An
 * item with a result saves a Photo tied to the conversation and then creates the photo message.
 * The conversation is read from the Ref that UploadPhotoFunction filled before the upload started,
 * so this class relies on that order.
 */
package com.torvoto.amorenmexico.conversation.normal

import com.torvoto.amorenmexico.libs.uploader.PhotoUploaderV2
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.parse.ParseException
import com.parse.SaveCallback
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class PhotoUploadConsumer (
        private val callback: NormalConversationManager.ProgressCallback?,
        private val conversationRef: Ref.ObjectRef<Conversation?>,
        private val conversationId: String): Consumer<PhotoUploaderV2.PhotoUploadedItem> {

    override fun accept(t: PhotoUploaderV2.PhotoUploadedItem) {
        handleUploadItem(t)
    }

    private fun handleUploadItem(item: PhotoUploaderV2.PhotoUploadedItem) {
        val result = item.result
        // A progress item maps its percent into 10–95; for example, 40 gives 10 + 34 = 44.
        if (result == null) {
            // Just update progress
            callback?.progress((10 + 0.85f * item.percent.toFloat()).toInt())
            return
        }

        val photo = Photo()
        // UploadPhotoFunction sets this before any item is emitted, so it holds the found
        // conversation by now.
        photo.initConversationPhoto(conversationRef.element)
        photo.setOriginal(result.original, result.originalWidth, result.originalHeight)
        photo.setThumbnail(result.thumbnail, result.thumbnailWidth, result.thumbnailHeight)

        photo.saveInBackground(object : SaveCallback {
            override fun done(e: ParseException?) {
                if (e != null) {
                    callback?.error(e)
                } else {
                    callback?.progress(97)
                    // The message is created only after the photo has saved. Progress 97 marks the
                    // save, 98 the message reply and 100 success. A null ex is taken to mean
                    // message is non-null.
                    Conversation.createPhotoMessage(
                            conversationId,
                            photo) { message: RoomMessage?, ex: ParseException? ->

                        callback?.progress(98)

                        if (ex != null) {
                            callback?.error(ex)
                        } else {
                            callback?.progress(100)
                            callback?.done(message!!)
                        }
                    }
                }
            }
        })
    }
}
