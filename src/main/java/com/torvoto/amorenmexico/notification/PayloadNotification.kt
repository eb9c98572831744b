/*
 * Parses a push payload JSON object into typed fields while the constructor runs. Only a "type"
 * value of "newMessage" fills conversationId, messageId and optional extras; a missing or
 * different type leaves type as NONE and every field null. A newMessage payload that lacks either
 * id makes the constructor throw JSONException.
 */
package com.torvoto.amorenmexico.notification

import org.json.JSONException
import org.json.JSONObject

class PayloadNotification @Throws(JSONException::class) constructor(private val payload: JSONObject) {

    enum class Type {
        NEW_MESSAGE, NONE
    }
    private val typeKey = "type"
    private val conversationIdKey = "conversationId"
    private val messageIdKey = "messageId"
    private val extrasKey = "extras"
    private val newMessageType = "newMessage"

    var type: Type = Type.NONE
    var conversationId: String? = null
    var messageId: String? = null
    var extras: Extras? = null


    init {
        // The match is exact and case-sensitive.
        if (payload.has(typeKey) && payload.getString(typeKey) == newMessageType)
            parseNewMessage()
    }

    @Throws(JSONException::class)
    private fun parseNewMessage() {
        type = Type.NEW_MESSAGE

        // Both ids are required: getString throws JSONException for a missing key, and the
        // exception escapes the constructor.
        conversationId = payload.getString(conversationIdKey)
        messageId = payload.getString(messageIdKey)

        // extras is optional and stays null when the key is absent.
        if (payload.has(extrasKey)) {
            val extras = Extras()
            val extrasJson = payload.getJSONObject(extrasKey)
            extras.setup(extrasJson)
            this.extras = extras
        }
    }

    class Extras {

        /**
         * Every field defaults to an empty string, so a key missing from the extras object reads
         * as "" rather than null.
         */
        var profilePhotoUrl: String = ""
        var displayName: String = ""
        var messageType: String = ""
        var body: String = ""

        @Throws(JSONException::class)
        fun setup(data: JSONObject) {
            if (data.has("profilePhotoUrl"))
                profilePhotoUrl = data.getString("profilePhotoUrl")

            if (data.has("displayName"))
                displayName = data.getString("displayName")

            if (data.has("messageType"))
                messageType = data.getString("messageType")

            if (data.has("body"))
                body = data.getString("body")
        }
    }
}
