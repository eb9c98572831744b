/*
 * Second flatMap step of createPhoto: it receives the found conversation and switches to the
 * uploader's stream of progress and result items.
 */
package com.torvoto.amorenmexico.conversation.normal

import com.torvoto.amorenmexico.libs.uploader.PhotoUploaderV2
import com.torvoto.amorenmexico.models.Conversation
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class UploadPhotoFunction(
        private val conversationRef: Ref.ObjectRef<Conversation?>,
        private val uploader: PhotoUploaderV2):

        Function<Conversation, Observable<PhotoUploaderV2.PhotoUploadedItem>> {

    override fun apply(t: Conversation): Observable<PhotoUploaderV2.PhotoUploadedItem> = uploadPhoto(t)

    private fun uploadPhoto(it: Conversation): Observable<PhotoUploaderV2.PhotoUploadedItem> {
        // This must be stored before upload() is called, so that PhotoUploadConsumer can read it
        // when the result item arrives.
        conversationRef.element = it
        return uploader.upload()
    }
}
