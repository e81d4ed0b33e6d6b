package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.Message;

/**
 * Base-class for messages dealing with an {@link Identifier}.
 */
public class IdentityMessage extends Message<Identifier> {

	/**
	 * Default constructor.
	 *
	 * @param address Value to be passed as the {@link #getAddress()}.
	 */
	public IdentityMessage(Identifier address) {
		// The address is the identifier the message concerns.
		super(address);
	}

}
