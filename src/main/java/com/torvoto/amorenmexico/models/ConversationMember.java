/*
 * Parse model that only declares the column keys of a conversation membership row, for use in
 * queries.
 */
package com.torvoto.amorenmexico.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("ConversationMember")
public class ConversationMember extends ParseObject {

    public static final String FIELD_USER = "user";
    public static final String FIELD_USER_INFO = "userInfo";
    public static final String FIELD_MEMBER = "member";
    public static final String FIELD_CONVERSATION = "conversation";
    public static final String FIELD_NOTIFICATIONS_ENABLE = "notificationsEnable";
}
