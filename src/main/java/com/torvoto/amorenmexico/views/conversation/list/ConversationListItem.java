/*
 * Wraps one entry of the conversation list as a conversation, a native ad, or a bare row kind.
 * Whichever constructor is used fixes the type. Only the field that matches the type is set, and
 * the other stays null.
 */
package com.torvoto.amorenmexico.views.conversation.list;

import com.torvoto.amorenmexico.base.ads.nativead.NativeAd;
import com.torvoto.amorenmexico.models.Conversation;

public class ConversationListItem {

    public enum Type {
        CONVERSATION,
        NATIVE_AD,
        RATE_US
	}

    private Type type;

	private Conversation conversation;

	private NativeAd nativeAd;

    public ConversationListItem(Conversation conversation) {
        this.conversation = conversation;
        this.type = Type.CONVERSATION;
	}

    public ConversationListItem(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.type = Type.NATIVE_AD;
	}

    /**
     * Used for rows with no payload, such as RATE_US. getConversation and getNativeAd then both
     * return null.
     */
    public ConversationListItem(Type type) {
        this.type = type;
	}

	public Conversation getConversation() {
		return conversation;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public Type getType() {
		return type;
	}

    /**
     * Replaces the conversation without changing the type, so a row built as an ad or a rate-us
     * row keeps that type.
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }
}
