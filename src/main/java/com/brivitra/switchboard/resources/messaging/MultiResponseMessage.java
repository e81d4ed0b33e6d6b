package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.Message;

/**
 * Special response message that bundles multiple messages when used as a reply to either
 * ResourceController or CacheMessage requests in order to free up additional information to be processed.
 *
 */
public final class MultiResponseMessage extends Message<Identifier> {

	private final Message[] messages;

	public MultiResponseMessage(Identifier address, Message... messages) {
		super(address);
		// The array is cloned, so later changes to the caller's array do not reach this message.
		// Null becomes an empty array.
		this.messages = messages != null ? messages.clone() : new CacheMessage[0];
	}

	public Message[] getMessages() {
		return messages;
	}

}
