package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.resources.ResourceContent;

/**
 * {@link CacheMessage} subclasses that represent the typical cache operations.
 * Cache message handlers will handle only these types of messages.
 */
public class CacheMessages {

	/**
	 * {@link CacheMessage} subclass that implements the invalidate operation.
	 *
	 * @param <Content> Value class of the cache.
	 */
	private static class Invalidate<Address, Content> extends CacheMessage {

		/**
		 * Private, so instances come only from CacheMessages.invalidate.
		 */
		private Invalidate(Identifier identifier) {
			super(identifier);
		}

		@Override
		public Task<Message<Identifier>> execute(Object handler) {
			((CacheMessageHandler) handler).invalidate(getAddress());
			// The handler call returns before the task is built, so the result is an already
			// completed task with an empty message.
			return Task.fromResult(Message.empty);
		}

	}

	/**
	 * {@link CacheMessage} subclass that implements the purge operation.
	 *
	 * @param <Content> Value class of the cache.
	 */
	private static class Purge<Address, Content> extends CacheMessage {

		/**
		 * Private, so instances come only from CacheMessages.purge.
		 */
		private Purge(Identifier identifier) {
			super(identifier);
		}

		@Override
		public Task<Message<Identifier>> execute(Object handler) {
			((CacheMessageHandler) handler).purge(getAddress());
			// The purge has already run when this completed task is returned.
			return Task.fromResult(Message.empty);
		}

	}

	/**
	 * {@link CacheMessage} subclass that implements the update operation.
	 */
	private static class Update extends CacheMessage {

		private final ResourceContent<? extends Entity> content;

		/**
		 * The content is kept as given and passed to the handler's update when the message
		 * executes.
		 */
		private Update(Identifier identifier, ResourceContent<? extends Entity> content) {
			super(identifier);
			this.content = content;
		}

		@Override
		public <T> Task<Message<Identifier>> execute(T handler) {
			((CacheMessageHandler) handler).update(getAddress(), getContent());
			return Task.fromResult(Message.empty);
		}

		public final ResourceContent<? extends Entity> getContent() {
			return content;
		}
	}

	/**
	 * Creates a {@link CacheMessage} that will trigger the
	 * {@link CacheMessageHandler#invalidate(Identifier)} method.
	 */
	public static CacheMessage invalidate(Identifier identifier) {
		// Raw type; the type parameters of Invalidate are not used.
		return new Invalidate(identifier);
	}

	/**
	 * Creates a {@link CacheMessage} that will trigger the {@link CacheMessageHandler#purge(Identifier)} method.
	 */
	public static CacheMessage purge(Identifier identifier) {
		// Raw type; the type parameters of Purge are not used.
		return new Purge(identifier);
	}

	/**
	 * Creates a {@link CacheMessage} that will trigger the {@link CacheMessageHandler#update(Identifier,ResourceContent)} method
	 *
	 * @param <EntityType> The {@link com.brivitra.switchboard.Entity} type that is being set.
	 */
	public static <EntityType extends com.brivitra.switchboard.Entity> CacheMessage update(Identifier identifier, ResourceContent<EntityType> content) {
		return new Update(identifier, content);
	}

}
