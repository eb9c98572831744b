/*
 * Parse model for a favorite that points at either a topic or a reply. The `type` column records
 * which one. `initTopic` and `initReply` each set the type together with the matching pointer, so
 * only one pointer is filled per favorite.
 */
package com.torvoto.amorenmexico.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Favorite")
public class Favorite extends ParseObject {

    public static final String FIELD_PORTAL = "portal";
    public static final String FIELD_USER = "user";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_TOPIC = "topic";
    public static final String FIELD_REPLY = "reply";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_REPLY = "reply";

    public void initTopic(User user, Topic topic) {
        setUser(user);
        // The type value equals the name of the pointer column it selects, so readers can check
        // `getType()` before calling `getTopic()` or `getReply()`.
        setType(TYPE_TOPIC);
        setTopic(topic);
    }

    public void initReply(User user, Reply reply) {
        setUser(user);
        setType(TYPE_REPLY);
        setReply(reply);
    }

    private void setUser(User user) {
    }

    public User getUser() {
        return (User) getParseObject(FIELD_USER);
    }

    private void setType(String type) {
        put(FIELD_TYPE, type);
    }

    public String getType() {
        return getString(FIELD_TYPE);
    }

    private void setTopic(Topic topic) {
        put(FIELD_TOPIC, topic);
    }

    public Topic getTopic() {
        return (Topic) getParseObject(FIELD_TOPIC);
    }

    private void setReply(Reply reply) {
        put(FIELD_REPLY, reply);
    }

    public Reply getReply() {
        return (Reply) getParseObject(FIELD_REPLY);
    }
}
