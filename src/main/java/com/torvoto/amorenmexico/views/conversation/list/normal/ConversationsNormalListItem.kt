/*
 * Describes one row of the conversation list: a RoomConversation, a NativeAd, or a RATE_US or
 * APP_OF_THE_DAY marker with no payload. Each constructor fixes the type, which has a private
 * setter, and the adapter switches on it to choose layout and binding.
 */
package com.torvoto.amorenmexico.views.conversation.list.normal

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.libs.SharedPreferencesHelper
import com.torvoto.amorenmexico.models.room.RoomConversation

class ConversationsNormalListItem {

    enum class Type {
        CONVERSATION,
        NATIVE_AD,
        RATE_US,
        APP_OF_THE_DAY
    }

    var conversation: RoomConversation? = null
    var nativeAd: NativeAd? = null
    var type: Type? = null
        private set

    var mustShowAppOfTheDayBadge: Boolean = false

    constructor(conversation: RoomConversation) {
        this.conversation = conversation
        this.type = Type.CONVERSATION
    }

    constructor(ad: NativeAd) {
        this.nativeAd = ad
        this.type = Type.NATIVE_AD
    }

    constructor(type: Type) {
        this.type = type

        if (type == Type.APP_OF_THE_DAY) {
            // Snapshot of the preference, taken once at construction.
            mustShowAppOfTheDayBadge = SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()
        }
    }

}
