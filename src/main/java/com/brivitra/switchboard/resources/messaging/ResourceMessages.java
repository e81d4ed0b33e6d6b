package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;

public class ResourceMessages {

	/**
	 * {@link ResourceMessage} subclass that implements the get operation for a {@link ResourceController}.
	 *
	 * @param <I> Identifier of the resource
	 */
	private static class Get<I extends Identifier, E extends Entity> extends ResourceMessage<I> {

		/**
		 * @param address Identifier of the resource
		 */
		private Get(I address) {
			super(address);
		}

		@Override
		public boolean canExecute(Object handler) {
			// Any ResourceController qualifies, so the cast to ResourceMessageHandler in execute
			// holds.
			return handler instanceof ResourceController;
		}

		@Override
		public Task<MultiResponseMessage> execute(Object handler) {
			// The raw cast skips generic checks; the handler's identifier type must match the
			// address.
			return ((ResourceMessageHandler) handler).getAction(getAddress());
		}

	}

	/**
	 * {@link ResourceMessage} subclass that implements the put operation for a {@link ResourceController}.
	 *
	 * @param <EntityType> Value class of the cache.
	 */
	private static class Put<IdentifierType extends Identifier, EntityType extends Entity> extends ResourceMessage<IdentifierType> {

		private final ResourceContent<EntityType> content;

		/**
		 * Private constructor.
		 */
		private Put(IdentifierType address, ResourceContent<EntityType> content) {
			super(address);
			this.content = content;
		}

		@Override
		public boolean canExecute(Object handler) {
			// Same check as Get; ResourceController implements ResourceMessageHandler, so
			// execute's cast holds.
			return handler instanceof ResourceController;
		}

		@Override
		public Task<MultiResponseMessage> execute(Object handler) {
			// The raw cast skips generic checks; the handler's entity type must match the content.
			return ((ResourceMessageHandler) handler).putAction(getAddress(), getContent());
		}

		public final ResourceContent<EntityType> getContent() {
			return content;
		}

	}

	/**
	 * Static accessor method for get operations.
	 *
	 * @param identifier Identifier of the resource
	 */
	public static ResourceMessage get(Identifier identifier) {
		// Raw Get, so the returned message carries no identifier type.
		return new Get(identifier);
	}

	/**
	 * Static accessor method for put operations.
	 * @param address Identifier of the resource
	 * @param content Content to be put at the address
	 */
	public static <EntityType extends Entity, IdentifierType extends Identifier> ResourceMessage<IdentifierType> put(IdentifierType address, ResourceContent<EntityType> content) {
		// Unlike get, this keeps the identifier type on the returned message.
		return new Put<IdentifierType, EntityType>(address, content);
	}

}
