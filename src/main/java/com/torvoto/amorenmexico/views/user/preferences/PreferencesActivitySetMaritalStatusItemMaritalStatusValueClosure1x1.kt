/*
 * Maps a picked list position to a UserInfo marital status value.
 */
package com.torvoto.amorenmexico.views.user.preferences

import com.torvoto.amorenmexico.models.UserInfo

internal object PreferencesActivitySetMaritalStatusItemMaritalStatusValueClosure1x1 : (Int) -> String {
    override fun invoke(index: Int): String = maritalStatusFor(index)

    /**
     * Indexes 0 to 3 give single, divorced, widowed and any; unlike the other mappers here, any
     * other index returns an empty string.
     */
    fun maritalStatusFor(index: Int): String = when (index) {
        0 -> UserInfo.MARITAL_STATUS_SINGLE
        1 -> UserInfo.MARITAL_STATUS_DIVORCED
        2 -> UserInfo.MARITAL_STATUS_WIDOWED
        3 -> UserInfo.STATUS_ANY
        else -> ""
    }
}
