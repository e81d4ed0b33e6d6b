/*
 * Builds a message announcing that a resource moved: moved() wraps the old and new identifiers in
 * a Moved message addressed to the old one.
 */
package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.messaging.Message;

public class IdentityMessages {

	public static class Moved extends Message<Identifier> {

		private final Identifier newAddress;

		/**
		 * Package-private, so code outside this package creates instances through moved().
		 */
		Moved(Identifier address, Identifier newAddress) {
			super(address);
			this.newAddress = newAddress;
		}

		public Identifier getNewAddress() {
			return newAddress;
		}

	}

	public static Message moved(Identifier address, Identifier newAddress) {
		return new Moved(address, newAddress);
	}

}
