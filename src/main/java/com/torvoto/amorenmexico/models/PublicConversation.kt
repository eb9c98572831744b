/*
 * Wraps one conversation's raw key-value map with typed getters keyed by the companion's FIELD_
 * names. The map is kept by reference, not copied, and read on every access, so later changes to
 * it show through. parse builds one wrapper per map of a list. Missing keys give null from the
 * string getters, while some getters need their key present with the right type.
 */
package com.torvoto.amorenmexico.models

import com.torvoto.amorenmexico.R
import com.torvoto.amorenmexico.base.Application
import java.util.Date

class PublicConversation(private val mHashMap : HashMap<String, Any?>) {

    /**
     * A missing key yields the text "null" here, not a null value.
     */
    val conversationId get() = mHashMap[FIELD_CONVERSATION_ID].toString()

    val title: String?
        get() = mHashMap[FIELD_TITLE] as String?

    val subtitle: String
        get() {
            // Text messages show their body, which must be present; photo and video show localized
            // labels; any other or missing type gives an empty string.
            when (this.getLastMessageType()) {
                "text"  -> return this.getLastMessageBody()!!
                "photo" -> return Application.instance.getString(R.string.image)
                "video" -> return Application.instance.getString(R.string.video)
            }

            return ""
        }

    fun isMember(): Boolean {
        // An absent key means not a member; a present key must hold a Boolean.
        return if (mHashMap.containsKey(FIELD_IS_MEMBER)) mHashMap[FIELD_IS_MEMBER] as Boolean else false
    }

    val unreadMessagesCount: Int get() {
        // The key must hold an Int; there is no default when it is missing.
        return mHashMap[FIELD_UNREAD_MESSAGES_COUNT] as Int
    }

    fun getMemberId(): String? {
        return mHashMap[FIELD_MEMBER_ID] as String?
    }

    private fun getLastMessageType() : String? {
        return mHashMap[FIELD_LAST_MESSAGE_TYPE] as String?
    }

    private fun getLastMessageBody() : String? {
        return mHashMap[FIELD_LAST_MESSAGE_BODY] as String?
    }

    val photoThumbnailUrl: String? get() {
        return mHashMap[FIELD_PHOTO_THUMBNAIL_URL] as String?
    }

    fun getPhotoOriginalUrl(): String? {
        return mHashMap[FIELD_PHOTO_ORIGINAL_URL] as String?
    }

    val lastMessageReceivedAt: Date? get() {
        // An absent key gives null; a stored server Date is converted to local time, which needs
        // the application's time helper to be set.
        if (!mHashMap.containsKey(FIELD_LAST_MESSAGE_RECEIVED_AT)) { return null }

        val lastMessageReceivedAt = mHashMap[FIELD_LAST_MESSAGE_RECEIVED_AT] as Date
        return Application.instance.time!!.serverTimeToLocalTime(lastMessageReceivedAt)
    }

    companion object {
        val FIELD_CONVERSATION_ID           = "conversationId"
        val FIELD_MEMBER_ID                 = "memberId"
        val FIELD_TITLE                     = "title"
        val FIELD_LAST_MESSAGE_TYPE         = "lastMessageType"
        val FIELD_LAST_MESSAGE_BODY         = "lastMessageBody"
        val FIELD_LAST_MESSAGE_PHOTO_ID     = "lastMessagePhotoId"
        val FIELD_LAST_MESSAGE_VIDEO_ID     = "lastMessageVideoId"
        val FIELD_PHOTO_THUMBNAIL_URL       = "photoThumbnailUrl"
        val FIELD_PHOTO_ORIGINAL_URL        = "photoOriginalUrl"
        val FIELD_UNREAD_MESSAGES_COUNT     = "unreadMessagesCount"
        val FIELD_LAST_MESSAGE_RECEIVED_AT  = "lastMessageReceivedAt"
        val FIELD_IS_MEMBER                 = "isMember"

        /**
         * Keeps input order, and an empty list yields an empty list.
         */
        fun parse(items: ArrayList<HashMap<String, Any?>>): List<PublicConversation> {
            val publicConversations = ArrayList<PublicConversation>()

            for (item in items) {
                val publicConversation = PublicConversation(item)
                publicConversations.add(publicConversation)
            }

            return publicConversations
        }
    }
}
