/*
 * Represents one row of the notification list, holding either a notification or a native ad plus a
 * type that says which of the two it is.
 */
package com.torvoto.amorenmexico.views.notification.list;

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.models.Notification;

public class NotificationsListItem {

    public enum Type {
        NEW_TOPIC_REPLY,
        NEW_TOPIC_REPLY_VOTE,
        NEW_TOPIC_FAVORITE,
        NEW_PROFILE_VISITED,
        NATIVE_AD
    }

    /**
     * Exactly one of notification and nativeAd is set, depending on the constructor used; the
     * other stays null.
     */
    private Notification notification;
    private NativeAd nativeAd;
    private Type type;

    /**
     * Maps the notification's type string to a Type; for example, "newTopicFavorite" gives
     * NEW_TOPIC_FAVORITE. Any other string leaves type null.
     */
    public NotificationsListItem(Notification notification) {
        this.notification = notification;

        // Find the item data type
        if (notification.getType().equals("newTopicReply"))
            this.type = Type.NEW_TOPIC_REPLY;
        else if (notification.getType().equals("newTopicReplyVote"))
            this.type = Type.NEW_TOPIC_REPLY_VOTE;
        else if (notification.getType().equals("newTopicFavorite"))
            this.type = Type.NEW_TOPIC_FAVORITE;
        else if (notification.getType().equals("newProfileVisited"))
            this.type = Type.NEW_PROFILE_VISITED;
    }

    /**
     * Ad rows always get NATIVE_AD and have no notification.
     */
    public NotificationsListItem(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.type = Type.NATIVE_AD;
    }

    public Notification getNotification() {
        return notification;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public Type getType() {
        return type;
    }
}
