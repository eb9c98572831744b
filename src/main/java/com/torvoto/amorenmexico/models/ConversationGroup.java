/*
 * Read-only view over a string map of conversation summary attributes. Each value is stored as a
 * string, and the numeric and date getters parse them. The subtitle is derived from the type of
 * the last message.
 */
package com.torvoto.amorenmexico.models;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;

import java.util.Date;
import java.util.HashMap;

public class ConversationGroup {

    public static final String FIELD_CONVERSATION_ID = "conversationId";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_UNREAD_MESSAGES_COUNT = "unreadMessagesCount";
    public static final String FIELD_MEMBER_ID = "memberId";
    public static final String FIELD_LAST_MESSAGE_TYPE = "lastMessageType";
    public static final String FIELD_LAST_MESSAGE_BODY = "lastMessageBody";
    public static final String FIELD_LAST_MESSAGE_PHOTO_ID = "lastMessagePhotoId";
    public static final String FIELD_LAST_MESSAGE_VIDEO_ID = "lastMessageVideoId";
    public static final String FIELD_LAST_MESSAGE_RECEIVED_AT = "lastMessageReceivedAt";
    public static final String FIELD_PHOTO_THUMBNAIL_URL = "photoThumbnailUrl";
    public static final String FIELD_PHOTO_ORIGINAL_URL = "photoOriginalUrl";

    /**
     * All values are strings, including the counts and the millisecond timestamps.
     */
    private HashMap<String, String> attributes;

    public ConversationGroup(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getConversationId() {
        return attributes.get(FIELD_CONVERSATION_ID);
    }

    public String getTitle() {
        return attributes.get(FIELD_TITLE);
    }

    /**
     * Text messages show their body. Photo and video messages show a localized label. A missing or
     * unknown type gives an empty string, so the result is null only when a text message has no
     * body.
     */
    public String getSubtitle() {
        if (getLastMessageType() == null) {
            return "";
        }
        if (getLastMessageType().equals("text")) {
            return getLastMessageBody();
        } else if (getLastMessageType().equals("photo")) {
            return Application.Companion.getInstance().getString(R.string.image);
        } else if (getLastMessageType().equals("video")) {
            return Application.Companion.getInstance().getString(R.string.video);
        }
        return "";
    }

    public int getUnreadMessagesCount() {
        if (!attributes.containsKey(FIELD_UNREAD_MESSAGES_COUNT)) {
            return 0;
        }
        // A present key with a non-numeric value, such as "abc", throws `NumberFormatException`.
        // For example, "3" returns 3.
        return Integer.valueOf(attributes.get(FIELD_UNREAD_MESSAGES_COUNT));
    }

    public String getMemberId() {
        return attributes.get(FIELD_MEMBER_ID);
    }

    private String getLastMessageType() {
        return attributes.get(FIELD_LAST_MESSAGE_TYPE);
    }

    private String getLastMessageBody() {
        return attributes.get(FIELD_LAST_MESSAGE_BODY);
    }

    public String getPhotoThumbnailUrl() {
        return attributes.get(FIELD_PHOTO_THUMBNAIL_URL);
    }

    public String getPhotoOriginalUrl() {
        return attributes.get(FIELD_PHOTO_ORIGINAL_URL);
    }

    public Date getLastMessageReceivedAt() {
        if (!attributes.containsKey(FIELD_LAST_MESSAGE_RECEIVED_AT)) {
            return null;
        }
        // The stored value is epoch milliseconds, so "1000" becomes a Date one second after the
        // epoch. It is then converted from server time to local time.
        Date date = new Date(Long.valueOf(attributes.get(FIELD_LAST_MESSAGE_RECEIVED_AT)));
        return Application.Companion.getInstance().getTime().serverTimeToLocalTime(date);
    }
}
