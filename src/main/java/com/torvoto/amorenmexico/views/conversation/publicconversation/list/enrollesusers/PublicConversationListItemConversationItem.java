/*
 * Wraps one User so it can be held as an item of the enrolled-members adapter.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list.enrollesusers;

import com.torvoto.amorenmexico.models.User;

public class PublicConversationListItemConversationItem {

    private User user;

    public PublicConversationListItemConversationItem(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
