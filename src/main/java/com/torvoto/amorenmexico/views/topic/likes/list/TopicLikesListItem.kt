/*
 * Wraps one Favorite as a row of the topic likes list.
 */
package com.torvoto.amorenmexico.views.topic.likes.list

import com.torvoto.amorenmexico.models.Favorite

class TopicLikesListItem(favorite: Favorite) {
    val favorite: Favorite = favorite
}
