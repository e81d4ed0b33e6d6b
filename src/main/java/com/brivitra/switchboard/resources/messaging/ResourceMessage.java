package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.controllers.ActionMessage;
import com.brivitra.switchboard.resources.ResourceContent;

import java.util.Deque;

/**
 * Represents a resource request object. All "resource" requests are typically ActionMessage requests and should derive
 * from this class.
 *
 * @param <I> The {@link Identifier} type associated with the {@link Entity} being addressed herein.
 */
public abstract class ResourceMessage<I extends Identifier> extends ActionMessage<I> {

	protected ResourceMessage(I address) {
		super(address);
	}

	/**
	 * Handle returning the empty message.
	 */
	public Message<Identifier> createResponse() {
		// A response with no messages.
		return new MultiResponseMessage(getAddress());
	}

	/**
	 * Handle returning the update cache message.
	 */
	public <EntityType extends Entity> MultiResponseMessage createResponse(ResourceContent<EntityType> content) {
		// A response whose only message is a cache update of content at this address.
		return new MultiResponseMessage(getAddress(), CacheMessages.update(getAddress(), content));
	}
	
	/**
	 * Handle returning the content, prepended as an update cache message to any additional messages in the deque.
	 */
	public <EntityType extends Entity> MultiResponseMessage createResponse(ResourceContent<EntityType> content, Deque<Message> messages) {
		// This adds to the caller's deque itself, so the update stays at its head after the call
		// returns.
		messages.offerFirst(CacheMessages.update(getAddress(), content));
		return new MultiResponseMessage(getAddress(), messages.toArray(new Message[messages.size()]));
	}

}
