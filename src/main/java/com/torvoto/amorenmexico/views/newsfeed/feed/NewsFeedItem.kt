/*
 * Wraps one feed post for the adapter, with view type defaulting to 1000.
 */
package com.torvoto.amorenmexico.views.newsfeed.feed

import com.torvoto.amorenmexico.base.cloud.models.FeedPostModel

class NewsFeedItem(
    val feedPost: FeedPostModel
) {
    var viewType = 1000
}
