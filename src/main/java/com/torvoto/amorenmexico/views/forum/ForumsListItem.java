package com.torvoto.amorenmexico.views.forum;

import com.torvoto.amorenmexico.models.Forum;

/**
 * The type Forums list item.
 */
public class ForumsListItem {

    private Type type;

    private Forum forum;

    /**
     * The enum Type.
     */
    public enum Type {
        /**
         * The Forum.
         */
        FORUM,
    }

    /**
     * Instantiates a new Forums list item.
     *
     * @param forum the forum
     */
    public ForumsListItem(Forum forum) {
        this.forum = forum;

        this.type = Type.FORUM;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * Gets forum.
     *
     * @return the forum
     */
    public Forum getForum() {
        return forum;
    }
}
