/*
 * Turns a Parse message query result into a photo result. An error is passed on alone; otherwise
 * each message's non-null photo is gathered into the given list, which is handed back.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException

internal class CollectPhotosCallback(
    private val callback: FindCallback<Photo>,
    private val photos: ArrayList<Photo>
) : FindCallback<Message> {
    override fun done(messages: List<Message>?, error: ParseException?) {
        if (error != null) {
            callback.done(null, error)
            return
        }
        // Appends to the caller's list, so items already in it stay in front.
        for (message in messages!!) {
            val photo: Photo? = message.photo
            if (photo != null) {
                photos.add(photo)
            }
        }
        callback.done(photos, error)
    }
}
