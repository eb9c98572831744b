/*
 * Copies a like's id and creation time from its fragment. feedPost starts unset.
 */
package com.torvoto.amorenmexico.base.cloud.models

import fragment.LikeFieldsFragment

class LikeModel(data: LikeFieldsFragment)
{
    var id = data.id
    var createdAt = data.createdAt
    var feedPost: FeedPostModel? = null

}
