/*
 * Maps a picked list position to the UserInfo value for the kind of relationship sought.
 */
package com.torvoto.amorenmexico.views.user.preferences

import com.torvoto.amorenmexico.models.UserInfo

internal object PreferencesActivitySetLookingForItemLookForRelationValueClosure1x1 : (Int) -> String {
    override fun invoke(index: Int): String = relationValueFor(index)

    /**
     * Index 0 is stable relationship, 1 friendship and 2 fun; any other index falls back to the
     * shared any status.
     */
    fun relationValueFor(index: Int): String = when (index) {
        0 -> UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP
        1 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP
        2 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
        else -> UserInfo.STATUS_ANY
    }
}
