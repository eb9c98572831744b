/*
 * Models a reply as a Parse object that answers either a topic or another reply. Each init
 * overload sets author, body, type and a public-read ACL, and copies the portal from its parent.
 * getUserInfo hands the author's UserInfo to a callback, using a cached pointer when present and
 * otherwise asking the author User.
 */
package com.torvoto.amorenmexico.models;

import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;

@SuppressWarnings("unchecked")
@ParseClassName("Reply")
public class Reply extends ParseObject {
    public static final String FIELD_USER = "user";
    public static final String FIELD_USER_INFO = "userInfo";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_TOPIC = "topic";
    public static final String FIELD_REPLY = "reply";
    public static final String FIELD_THUMBS_UP_COUNT = "thumbsUpCount";
    public static final String FIELD_THUMBS_DOWN_COUNT = "thumbsDownCount";
    public static final String FIELD_REPLIES_COUNT = "repliesCount";

    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_REPLY = "reply";

    public Reply() {
        super();
    }

    /**
     * For a topic reply the topic field is set and the reply field stays empty; the type becomes
     * TYPE_TOPIC.
     */
    public void init(User user, Topic topic, String body) {
        setUser(user);
        setPortal(topic.getPortal());
        setTopic(topic);
        setBody(body);
        setType(TYPE_TOPIC);
        setACL(User.Companion.getReadPublicAccessACL());
    }

    /**
     * For a nested reply only the parent reply is stored, not its topic, so getTopic on such a
     * reply returns null unless the field is set elsewhere.
     */
    public void init(User user, Reply reply, String body) {
        setUser(user);
        setPortal(reply.getPortal());
        setReply(reply);
        setBody(body);
        setType(TYPE_REPLY);
        setACL(User.Companion.getReadPublicAccessACL());
    }

    private void setPortal(Portal portal) {
        put(FIELD_PORTAL, portal);
    }

    public Portal getPortal() {
        return (Portal) getParseObject(FIELD_PORTAL);
    }

    private void setUser(User user) {
        put(FIELD_USER, user);
    }

    public User getUser() {
        return (User) getParseUser(FIELD_USER);
    }

    private void setBody(String body) {
        put(FIELD_BODY, body);
    }

    public String getBody() {
        return getString(FIELD_BODY);
    }

    public Topic getTopic() {
        return (Topic) getParseObject(FIELD_TOPIC);
    }

    private void setTopic(Topic topic) {
        put(FIELD_TOPIC, topic);
    }

    private void setReply(Reply reply) {
        put(FIELD_REPLY, reply);
    }

    public Reply getReply() {
        return (Reply) getParseObject(FIELD_REPLY);
    }

    private void setType(String type) {
        put(FIELD_TYPE, type);
    }

    public String getType() {
        return getString(FIELD_TYPE);
    }

    /**
     * These counters have no setters here; getInt returns 0 for a missing field, so a new reply
     * reports zero.
     */
    public int getThumbsUpCount() {
        return getInt(FIELD_THUMBS_UP_COUNT);
    }

    public int getThumbsDownCount() {
        return getInt(FIELD_THUMBS_DOWN_COUNT);
    }

    public int getRepliesCount() {
        return getInt(FIELD_REPLIES_COUNT);
    }

    /**
     * Get cached user info instance
     *
     * @return UserInfo instance
     */
    private UserInfo getCachedUserInfo() {
        return (UserInfo) getParseObject(FIELD_USER_INFO);
    }

    /**
     * Get reply author user info
     * @param callback Callback executed after user info retrieved
     */
    public void getUserInfo(final GetCallback<UserInfo> callback) {
        // A cached userInfo pointer is handed back synchronously, without fetching its data.
        if (getCachedUserInfo() != null) {
            callback.done(getCachedUserInfo(), null);

            return;
        }

        if (getUser() != null) {
            //no cached pointer, fetch it from the user
            getUser().getUserInfo(new GetCallback<UserInfo>() {
                @Override
                public void done(UserInfo userInfo, ParseException e) {
                    handleUserInfo(userInfo, e);
                }

                // Only forwards the result, so the caller gets whatever value and error
                // User.getUserInfo reports.
                public void handleUserInfo(UserInfo userInfo, ParseException e) {
                    callback.done(userInfo, e);
                }
            });
        } else {
            // With neither a cached UserInfo nor an author, the callback gets a null result and an
            // error at once.
            callback.done(null, new ParseException(100, "UserInfo not found for this topic"));
        }
    }
}
