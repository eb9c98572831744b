/*
 * Turns a picked list position into a UserInfo children status.
 */
package com.torvoto.amorenmexico.views.user.preferences

import com.torvoto.amorenmexico.models.UserInfo

internal object PreferencesActivitySetChildrenItemGetValueClosure1x1 : (Int) -> String {
    override fun invoke(index: Int): String = statusFor(index)

    /**
     * Index 0 is yes and 1 is no; any other index, negative ones included, falls back to any.
     */
    fun statusFor(index: Int): String = when (index) {
        0 -> UserInfo.STATUS_YES
        1 -> UserInfo.STATUS_NO
        else -> UserInfo.STATUS_ANY
    }
}
