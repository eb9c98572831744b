/*
 * Maps a numeric looking-for choice to its UserInfo constant: 0 is stable relationship, 1 is
 * friendship and 2 is fun. Any other value, such as -1 or 3, gives the none constant.
 */
package com.torvoto.amorenmexico.views.user.myprofile

import com.torvoto.amorenmexico.models.UserInfo

object LookingForRelationshipValue : (Int) -> String {
    override fun invoke(value: Int): String {
        return getLookingForLabel(value)
    }

    private fun getLookingForLabel(value: Int): String {
        return when (value) {
            0 -> UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP
            1 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP
            2 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
            else -> UserInfo.LOOKING_FOR_RELATIONSHIP_NONE
        }
    }
}
