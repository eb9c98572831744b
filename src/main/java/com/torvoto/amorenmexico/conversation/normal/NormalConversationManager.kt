/*
 * Starts sending text, photo and video messages into a conversation and reports progress through
 * ProgressCallback. Text goes straight to Conversation.createMessage. Photo and video first
 * resolve the logged user's info, then the conversation by id. They then upload the file, save a
 * Photo (and for video also a Video) and finally create the room message. Upload progress is
 * scaled into roughly 10–95, and the later steps report fixed values up to 100.
 */
package com.torvoto.amorenmexico.conversation.normal

import com.torvoto.amorenmexico.libs.Logger
import com.torvoto.amorenmexico.libs.uploader.PhotoUploaderV2
import com.torvoto.amorenmexico.libs.uploader.video.VideoUploader
import com.torvoto.amorenmexico.models.Conversation
import com.torvoto.amorenmexico.models.Photo
import com.torvoto.amorenmexico.models.User
import com.torvoto.amorenmexico.models.Video
import com.torvoto.amorenmexico.models.room.RoomMessage
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.SaveCallback
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.io.File

object NormalConversationManager {

    /**
     * Fully delegates; the callback receives whatever save result Conversation.createMessage
     * reports.
     */
    fun createText(
            conversationId: String,
            body:String,
            callback: SaveCallback) {

        Conversation.createMessage(conversationId, body, callback)
    }

    fun createPhoto(
            conversationId: String,
            file: File,
            callback: ProgressCallback?): Disposable? {

        // Holds the conversation found before the upload starts
        val conversationRef = Ref.ObjectRef<Conversation?>()
        // The uploader is built here, but its upload only starts inside UploadPhotoFunction, after
        // the conversation has been found and stored in conversationRef.
        val uploader = PhotoUploaderV2(file)

        // With no logged user this returns null and no callback is ever called. Otherwise it
        // returns the Disposable, so the caller can cancel the chain. Work starts on a new thread,
        // and every item and error is delivered on the main thread.
        return User.getLoggedUser()
                ?.userInfoAsync
                ?.flatMap(FindConversationFunction(conversationId))
                ?.flatMapObservable(UploadPhotoFunction(conversationRef, uploader))
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        PhotoUploadConsumer(callback, conversationRef, conversationId),
                        PhotoErrorConsumer(callback))
    }

    /**
     * Unlike createPhoto, this returns nothing, so the caller cannot cancel the lookup or the
     * upload.
     */
    fun createVideo(
            conversationId: String,
            file: File,
            callback: ProgressCallback?) {

        // This is reported before the logged-user check, so with no logged user the callback sees
        // only this 10.
        callback?.progress(10)

        // Local function handed to VideoConversationConsumer. It runs once the conversation is
        // found and chains the upload, the Photo save, the Video save and message creation, each
        // starting only inside the previous step's success callback.
        fun uploadVideo(conversation: Conversation) {
            val uploader = VideoUploader(file)

            uploader.upload(object : VideoUploader.VideoUploaderCallback {
                override fun done(
                    original: ParseFile,
                    originalWidth: Int,
                    originalHeight: Int,
                    thumbnail: ParseFile,
                    thumbnailWidth: Int,
                    thumbnailHeight: Int,
                    videoParseFile: ParseFile,
                    videoWidth: Int,
                    videoHeight: Int) {

                    // The Photo carries the original and thumbnail images that go with the video
                    // in the message.
                    val photo = Photo()
                    photo.initConversationVideoPhoto(conversation)
                    photo.setOriginal(original, originalWidth, originalHeight)
                    photo.setThumbnail(thumbnail, thumbnailWidth, thumbnailHeight)

                    photo.saveInBackground(object : SaveCallback {

                        override fun done(e: ParseException?) {
                            // A failure here ends the chain: no Video is saved, no message is
                            // created and done is never called.
                            if (e != null) {
                                callback?.error(e)
                                Logger.error(e.message)
                                return
                            }

                            callback?.progress(96)

                            // Create new video
                            val video = Video()
                            // Links the conversation, the saved photo and the uploaded video file
                            // with its width and height.
                            video.initMessageVideo(conversation, photo, videoParseFile, videoWidth, videoHeight)

                            video.saveInBackground { exVideo ->
                                if (exVideo != null) {
                                    callback?.error(exVideo)
                                    return@saveInBackground
                                }

                                callback?.progress(98)

                                // Progress 98 is sent twice, once after the video saves and again
                                // when this call returns. A null ex is taken to mean message is
                                // non-null.
                                Conversation.createVideoMessage(conversationId, video, photo) { message: RoomMessage?, ex: ParseException? ->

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

                override fun onError(e: ParseException) {
                    callback?.error(e)
                }

                override fun progress(percent: Int) {
                    // Maps upload percent into 10–95: 0 gives 10, 50 gives 52 (10 + 42.5,
                    // truncated) and 100 gives 95.
                    callback?.progress((10 + 0.85f * percent.toFloat()).toInt())
                }
            })
        }

        // observeOn(Schedulers.io()) delivers the found conversation, and so runs uploadVideo, on
        // an io thread, while subscribeOn only sets where the subscription starts.
        User.getLoggedUser()
                ?.userInfoAsync
                ?.flatMap(FindVideoConversationFunction(conversationId))
                ?.observeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    VideoConversationConsumer(::uploadVideo),
                    VideoErrorConsumer(callback))
    }

    interface NewMessageCallback {

        fun done(message: RoomMessage)
        fun differentConversationMessage()
        fun error(error: ParseException)
    }

    /**
     * Shared by photo and video sends: progress receives values from about 10 up to 100, done ends
     * a successful run with the created message, and error can come from any step.
     */
    interface ProgressCallback {
        fun progress(progress: Int)
        fun done(message: RoomMessage)
        fun error(error: ParseException)
    }
}
