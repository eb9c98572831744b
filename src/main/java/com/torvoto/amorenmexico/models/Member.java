/*
 * Parse model for a user's membership row in a portal or conversation. It gives typed access to
 * the linked user, profile, portal and conversation, plus the read state and flags. Two methods
 * forward membership changes to cloud functions in `ParseCloudFunction`, keyed by the linked
 * conversation.
 */
package com.torvoto.amorenmexico.models;

import com.torvoto.amorenmexico.libs.ParseCloudFunction;
import com.parse.FunctionCallback;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;
import java.util.HashMap;

@ParseClassName("Member")
public class Member extends ParseObject {

    public static final String FIELD_USER = "user";
    public static final String FIELD_USER_INFO = "userInfo";
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_LAST_CONVERSATION_MESSAGE_READ_AT = "lastConversationMessageReadAt";
    public static final String FIELD_LAST_CONVERSATION_MESSAGE_RECEIVED_AT = "lastConversationMessageReceivedAt";
    public static final String FIELD_LAST_CONVERSATION_MESSAGES_COUNT = "lastConversationMessagesCount";
    public static final String FIELD_CONVERSATION = "conversation";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_ADMIN = "admin";
    public static final String FIELD_NOTIFICATIONS_ENABLE = "notificationsEnable";

    /**
     * Value of the `type` column for memberships that belong to a conversation.
     */
    public static final String TYPE_CONVERSATION = "conversation";

    public User getUser() {
        // Read through `getParseUser`, so the column must hold a user pointer.
        return (User) getParseUser(FIELD_USER);
    }

    public UserInfo getUserInfo() {
        return (UserInfo) getParseObject(FIELD_USER_INFO);
    }

    public Portal getPortal() {
        return (Portal) getParseObject(FIELD_PORTAL);
    }

    public Date getLastConversationMessageReadAt() {
        return getDate(FIELD_LAST_CONVERSATION_MESSAGE_READ_AT);
    }

    public Conversation getConversation() {
        return (Conversation) getParseObject(FIELD_CONVERSATION);
    }

    public String getType() {
        return getString(FIELD_TYPE);
    }

    public boolean getNotificationsEnable() {
        // Parse's `getBoolean` gives false for an unset field, so notifications count as disabled
        // until the column is set. The same applies to `isActive` and `isAdmin`.
        return getBoolean(FIELD_NOTIFICATIONS_ENABLE);
    }

    public void updateConversationLastMessageReadAt(FunctionCallback<HashMap> callback) {
        // Passes the conversation together with this member, so the cloud function can tell which
        // member's read time to update.
        ParseCloudFunction.updateLastConversationMessageReadAt(getConversation(), this, callback);
    }

    public boolean isActive() {
        return getBoolean(FIELD_ACTIVE);
    }

    public boolean isAdmin() {
        return getBoolean(FIELD_ADMIN);
    }

    public void updateConversationGroupNotificationsEnable(boolean enabled, FunctionCallback<HashMap> callback) {
        // Unlike the read-time update, only the conversation and the flag are sent, without this
        // member.
        ParseCloudFunction.updateConversationGroupNotificationsEnable(getConversation(), enabled, callback);
    }
}
