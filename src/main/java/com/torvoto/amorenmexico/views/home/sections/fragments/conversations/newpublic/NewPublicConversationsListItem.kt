/*
 * Holds one row of the public conversations list, either a native ad or a public conversation.
 * Each constructor fills only its own nullable field and leaves type matching it, so the adapter
 * can choose the layout and cast by type alone.
 */
package com.torvoto.amorenmexico.views.home.sections.fragments.conversations.newpublic

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd
import com.torvoto.amorenmexico.models.PublicConversation

class NewPublicConversationsListItem {

    lateinit var type: Type
    var nativeAd: NativeAd? = null
    var conversation: PublicConversation? = null


    constructor(ad: NativeAd) {
        this.type = Type.PUBLIC_CONVERSATION
        this.nativeAd = ad
        this.type = Type.NATIVE_AD
    }

    constructor(conversation: PublicConversation) {
        this.type = Type.PUBLIC_CONVERSATION
        this.conversation = conversation
        this.type = Type.PUBLIC_CONVERSATION
    }


    enum class Type {
        PUBLIC_CONVERSATION, NATIVE_AD
    }

}
