/*
 * Holds one row of the topics list, which is a topic, a section title, or a row with no data such
 * as the rate-us card, tagged with a Type that the adapter switches on.
 */
package com.torvoto.amorenmexico.views.topic.list;

import com.torvoto.amorenmexico.models.Topic;

public class TopicsListItem {

    private Topic topic;
    private Type type;
    private String title;

    public enum Type {
        Title,
        Topic,
        RateUs,
    }

    public TopicsListItem(Topic topic) {
        this.topic = topic;
        this.type = Type.Topic;
    }

    public TopicsListItem(String title) {
        this.title = title;
        this.type = Type.Title;
    }

    /**
     * Leaves topic and title null, so it fits only rows such as RateUs that need no data.
     */
    public TopicsListItem(Type type) {
        this.type = type;
    }

    public Topic getTopic() {
        return topic;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
