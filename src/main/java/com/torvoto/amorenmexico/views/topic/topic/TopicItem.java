/*
 * One row of the topic list: either the topic itself or a reply, tagged with a type that the
 * adapter uses to choose the view and binder.
 */
package com.torvoto.amorenmexico.views.topic.topic;

import com.torvoto.amorenmexico.models.Reply;
import com.torvoto.amorenmexico.models.Topic;

public class TopicItem {
    public enum Type {
        TOPIC,
        REPLY,
        REPLY_REPLY,
        SHOW_ALL_REPLIES
    }

    private Topic topic;
    private Reply reply;
    private TopicItem.Type type;

    public TopicItem(Topic topic) {
        this.topic = topic;
        this.type = Type.TOPIC;
    }
    public TopicItem(Reply reply) {
        this.reply = reply;
        this.type = Type.REPLY;
    }
    public TopicItem(Reply reply, TopicItem.Type type) {
        this.reply = reply;
        this.type = type;
    }

    /**
     * Type-only rows carry neither topic nor reply, so both getters return null for them.
     */
    public TopicItem(TopicItem.Type type) {
        this.type = type;
    }

    public TopicItem.Type getType() {
        return type;
    }

    public Topic getTopic() {
        return topic;
    }

    public Reply getReply() {
        return reply;
    }
}
