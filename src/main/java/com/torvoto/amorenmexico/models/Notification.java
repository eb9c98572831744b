/*
 * Models a notification stored as a Parse object, exposing its type, user, topic, seen flag and
 * lastUpdatedAt and letting callers mark it seen. Type strings sit beside per-type request codes
 * and an in-app channel id and name. getAvailableTypes and isAvailableNotificationType pick out a
 * subset of types. find loads one notification by id with its topic, the topic's author and the
 * user included.
 */
package com.torvoto.amorenmexico.models;

import com.torvoto.amorenmexico.R;
import com.torvoto.amorenmexico.base.Application;
import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@ParseClassName("Notification")
public class Notification extends ParseObject {

    public static final String FIELD_USER = "user";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_TOPIC = "topic";
    public static final String FIELD_TARGET = "target";
    public static final String FIELD_SEEN = "seen";
    public static final String FIELD_LAST_UPDATED_AT = "lastUpdatedAt";
    public static final String FIELD_FORUM = "forum";

    public static final String TYPE_NEWS = "news";
    public static final String TYPE_NEW_MESSAGE = "newMessage";

    public static final String TYPE_NEW_CONVERSATION_GROUP_MESSAGE = "newConversationGroupMessage";
    public static final String TYPE_NEW_TOPIC_FAVORITE = "newTopicFavorite";
    public static final String TYPE_NEW_TOPIC_REPLY = "newTopicReply";
    public static final String TYPE_NEW_TOPIC_REPLY_VOTE = "newTopicReplyVote";
    public static final String TYPE_NEW_MATCH = "newMatch";
    public static final String TYPE_NEW_PORTAL_TOPIC = "newPortalTopic";
    public static final String TYPE_NEW_PROFILE_VISITED = "newProfileVisited";
    public static final String TYPE_NEW_MATCH_REMINDER = "newMatchReminder";
    public static final String TYPE_NEW_FOLLOWING_FEED_POST = "newFollowingFeedPost";
    public static final String TYPE_NEW_FOLLOWER = "newFollower";
    public static final String TYPE_NEW_LIKE = "newLike";

    //notification channel descriptions
    public static final String CHANNEL_ID_IN_APP = "ChannelIdForegroundDefault";
    /**
     * Resolved once when the class is first initialized, so the Application instance must already
     * exist by then, and the string keeps the value read at that moment.
     */
    public static final String CHANNEL_NAME_IN_APP = Application.Companion.getInstance().getString(R.string.in_app_notifications);

    //requests
    public static final int NOTIFICATION_REQUEST_CODE_NEWS = 1001;
    /**
     * Codes run from 1001 to 1013, one per type constant, with no value repeated.
     */
    public static final int NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY = 1002;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_TOPIC_REPLY_VOTE = 1003;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_PORTAL_TOPIC = 1004;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_MESSAGE = 1005;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_TOPIC_FAVORITE = 1006;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_CONVERSATION_GROUP_MESSAGE = 1007;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_PROFILE_VISITED = 1008;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_MATCH = 1009;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_MATCH_REMINDER = 1010;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_FOLLOWING_FEED_POST = 1011;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_FOLLOWER = 1012;
    public static final int NOTIFICATION_REQUEST_CODE_NEW_LIKE = 1013;

    public static List<String> getAvailableTypes() {
        // Only four of the type constants are listed: topic reply, topic favorite, topic reply
        // vote and profile visited; a new list is built on every call.
        List<String> types = new ArrayList<>();
        types.add(Notification.TYPE_NEW_TOPIC_REPLY);
        types.add(Notification.TYPE_NEW_TOPIC_FAVORITE);
        types.add(Notification.TYPE_NEW_TOPIC_REPLY_VOTE);
        types.add(Notification.TYPE_NEW_PROFILE_VISITED);

        return types;
    }

    public static boolean isAvailableNotificationType(String type) {
        for (String availableType : getAvailableTypes()) {
            // Compares with availableType.equals(type), so a null type is accepted and simply
            // yields false.
            if (availableType.equals(type)) {
                return true;
            }
        }

        return false;
    }

    public static void addQueryIncludeFields(ParseQuery<Notification> query) {
        // The nested paths load the topic's author and that author's profile photo in the same
        // query, along with the notification user and their profile photo.
        query.include(FIELD_TOPIC);
        query.include(FIELD_TOPIC + ".user");
        query.include(FIELD_TOPIC + ".user.profilePhoto");
        query.include(FIELD_USER);
        query.include(FIELD_USER + ".profilePhoto");
    }

    public User getUser() {
        return (User) getParseObject(FIELD_USER);
    }

    public String getType() {
        return getString(FIELD_TYPE);
    }

    public Topic getTopic() {
        return (Topic) getParseObject(FIELD_TOPIC);
    }

    public void getTopic(GetCallback<Topic> callback) {
        if (getTopic() == null) {
            // With no topic pointer the callback is invoked at once with a null topic and an
            // error, and no network call is made.
            callback.done(null, new ParseException(100, "Topic is null"));

            return;
        }

        // Fetches the topic only when its data is not loaded yet, for example when the query ran
        // without addQueryIncludeFields.
        getTopic().fetchIfNeededInBackground(callback);
    }

    public void setSeen(boolean seen) {
        put(FIELD_SEEN, seen);
    }

    public boolean getSeen() {
        // Parse's getBoolean yields false when the field is absent, so a notification never marked
        // reads as unseen.
        return getBoolean(FIELD_SEEN);
    }

    public Date getLastUpdatedAt() {
        return getDate(FIELD_LAST_UPDATED_AT);
    }

    public static void find(String objectId, GetCallback<Notification> callback) {
        ParseQuery<Notification> query = ParseQuery.getQuery(Notification.class);
        Notification.addQueryIncludeFields(query);
        query.getInBackground(objectId, callback);
    }
}
