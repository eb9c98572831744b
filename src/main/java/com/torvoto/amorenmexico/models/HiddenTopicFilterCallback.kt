/*
 * Wraps a Favorite find callback and drops favorites whose topic is hidden before passing the rest
 * on in their original order. Errors go through with a null list.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException

class HiddenTopicFilterCallback(private val callback: FindCallback<Favorite>) :
    FindCallback<Favorite> {

    override fun done(objects: List<Favorite>?, e: ParseException?) {
        if (e == null) {
            val list = ArrayList<Favorite>()

            for (favorite in objects!!) {
                val topic = favorite.topic

                if (!topic.isHidden) {
                    list.add(favorite)
                }
            }

            callback.done(list, null)
        } else {
            callback.done(null, e)
        }
    }

}
