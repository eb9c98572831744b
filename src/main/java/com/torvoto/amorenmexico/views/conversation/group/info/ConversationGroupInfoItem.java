/*
 * Holds one row of the group info list: a row kind plus the conversation and member it describes.
 * The constructor sets all three fields, and the getters only read them back.
 */
package com.torvoto.amorenmexico.views.conversation.group.info;

import com.torvoto.amorenmexico.models.Conversation;
import com.torvoto.amorenmexico.models.Member;

public class ConversationGroupInfoItem {

    /**
     * Row kinds; the type is what a list adapter reads to choose how a row is shown.
     */
    public enum Type {
        HEADER,
        USERS,
        SETTINGS,
        USER
    }

    private Conversation conversation;
    private Member member;
    private Type type;

    public ConversationGroupInfoItem(Conversation conversation, Member member, Type type) {
        this.conversation = conversation;
        this.member = member;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Member getMember() {
        return member;
    }

}
