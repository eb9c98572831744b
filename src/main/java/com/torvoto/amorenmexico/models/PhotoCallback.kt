/*
 * Forwards a Photo fetch result and its error unchanged to the wrapped GetCallback.
 */
package com.torvoto.amorenmexico.models

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject

class PhotoCallback(private val callback: GetCallback<Photo>) : GetCallback<Photo> {

    override fun done(photo: Photo?, e: ParseException?) {
        onPhotoLoaded(photo, e)
    }

    private fun onPhotoLoaded(photo: Photo?, e: ParseException?) {
        callback.done(photo, e)
    }

}
