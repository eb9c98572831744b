/*
 * Wraps a single Conversation so it can be stored as an item of the conversation list adapter.
 */
package com.torvoto.amorenmexico.views.conversation.publicconversation.list;

import com.torvoto.amorenmexico.models.Conversation;

public class PublicConversationListItem {

    private Conversation conversation;

    public PublicConversationListItem(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
