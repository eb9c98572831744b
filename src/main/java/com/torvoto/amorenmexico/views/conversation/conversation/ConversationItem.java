/*
 * Pairs a room message with a display type, NORMAL or GROUP, for the conversation list.
 */
package com.torvoto.amorenmexico.views.conversation.conversation;

import com.torvoto.amorenmexico.models.room.RoomMessage;

public class ConversationItem {
    private RoomMessage message;
    private Type type;

    /**
     * The one-argument form defaults the type to NORMAL.
     */
    public ConversationItem(RoomMessage message){
        this.message = message;

        this.type = Type.NORMAL;
    }

    public ConversationItem(RoomMessage message, Type type){
        this.message = message;
        this.type = type;
    }

    public RoomMessage getMessage() {
        return message;
    }

    public Type getType(){
        return type;
    }

    public enum Type {
        NORMAL,
        GROUP
    }
}
