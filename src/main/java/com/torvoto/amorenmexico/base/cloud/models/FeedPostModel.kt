/*
 * Holds one feed post's id and publish time, plus an optional photo and discovery user, with like
 * and comment counts starting at zero.
 */
package com.torvoto.amorenmexico.base.cloud.models

import com.torvoto.amorenmexico.models.DiscoveryUser

import java.util.Date

class FeedPostModel(var id: String, var publishedAt: Date)
{
    var photo: PhotoModel? = null
    var likesCount: Int = 0
    var commentsCount: Int = 0
    var discoveryUser: DiscoveryUser? = null

}
