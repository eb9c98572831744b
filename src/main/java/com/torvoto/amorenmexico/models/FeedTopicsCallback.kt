/*
 * Adapts a find over FeedPost into a find over T, so a caller waiting for topics can be handed to
 * a feed-post query directly.
 */
package com.torvoto.amorenmexico.models

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject

// Collects the non-null topics of the found feed posts
internal class FeedTopicsCallback<T : ParseObject>(val callback: FindCallback<T>) : FindCallback<FeedPost> {

    @Suppress("UNCHECKED_CAST")
    override fun done(feedPosts: List<FeedPost>?, e: ParseException?) {
        if (e == null) {
            val topics = ArrayList<T>()
            // A missing list is treated as impossible when no error is given; an empty list yields
            // an empty topics list.
            for (feedPost in feedPosts!!) {
                if (feedPost.topic != null) {
                    // Unchecked cast: a topic of the wrong type fails only later, where the caller
                    // reads it as T.
                    topics.add(feedPost.topic as T)
                }
            }
            callback.done(topics, null)
        } else {
            callback.done(null, e)
        }
    }
}
