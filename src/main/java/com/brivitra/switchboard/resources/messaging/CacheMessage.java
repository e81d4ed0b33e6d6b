package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.controllers.ActionMessage;

/**
 * Abstract class that implements the canExecute
 * method.  Subclasses will be implemented as specific cache operations using the
 * {@link com.brivitra.switchboard.messaging.controllers.ActionMessage} parent's
 * {@link #getAddress()} to get the {@link Identifier} for the object.
 * <p>
 * Note: The static accessor methods of {@link CacheMessages} are used to make all CacheMessages.
 */
public abstract class CacheMessage extends ActionMessage<Identifier> {

	/**
	 * @param address The {@link Identifier} this message is addressed to.
	 */
	CacheMessage(Identifier address) {
		// Package-private, so only classes in this package, namely CacheMessages, can create cache
		// messages.
		super(address);
	}

	@Override
	public <T> boolean canExecute(T handler) {
		// Only handlers implementing CacheMessageHandler can run cache messages; the casts in the
		// execute methods of CacheMessages rely on this check.
		return handler instanceof CacheMessageHandler;
	}
}
