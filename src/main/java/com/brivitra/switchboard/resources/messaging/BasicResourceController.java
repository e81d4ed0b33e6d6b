package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.Message;
import com.brivitra.switchboard.messaging.MessageEnqueuer;
import com.brivitra.switchboard.messaging.controllers.ActionMessage;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceMetadata;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;
import com.brivitra.switchboard.support.Function;

import java.util.ArrayDeque;

/**
 * A {@link ResourceController} that delegates its actions to {@link #get}, {@link #put} and {@link #create}.
 *
 * @param <I> The {@link Identifier} type used to address Entities being managed by this controller.
 * @param <E> The {@link Entity} type this controller manages.
 */
public class BasicResourceController<I extends Identifier, E extends Entity> extends ResourceController<I, E> {

	/**
	 * Set by getAction and putAction; resultMessagesAsMulti addresses its response with it.
	 */
	private I identifier;
	/**
	 * Concrete implementation of {@link MessageEnqueuer}.
	 */
	protected final MessageEnqueuer enqueuer = new MessageEnqueuer() {
		// Messages enqueued here go into resultMessages and are sent with the response of the
		// current get or put.
		@Override
		public boolean enqueue(Message<?> message) {
			// ArrayDeque throws NullPointerException for a null message instead of returning
			// false.
			return resultMessages.offer(message);
		}
	};
	/**
	 * The set of messages to be sent along with a get or update response.
	 */
	private ArrayDeque<Message<?>> resultMessages = new ArrayDeque<Message<?>>();

	/**
	 * Enqueues the given message to the resultMessages queue.
	 */
	private void enqueueMessage(Message<?> message) {
		resultMessages.offerLast(message);
	}

	/**
	 * Return the resultMessages as a {@link MultiResponseMessage}.
	 */
	private MultiResponseMessage resultMessagesAsMulti() {
		return new MultiResponseMessage(identifier, resultMessages.toArray(new Message[resultMessages.size()]));
	}

	/**
	 * Creates a new entity and returns its identifier.
	 * The default implementation is not supported.
	 */
	public Task<I> create(E entity, LocalIdentifier localIdentifier) {
		// Subclasses that support creating local entities must override this.
		return NotSupportedError();
	}

	/**
	 * Retrieves an entity.
	 * The default implementation is not supported.
	 */
	public Task<E> get(I identifier) {
		// Subclasses must override this for getAction to succeed on non-local identifiers.
		return NotSupportedError();
	}

	@Override
	public Task<MultiResponseMessage> getAction(I identifier) {

		this.identifier = identifier;

		final ResourceMessage resourceMessage = (ResourceMessage) getControllerContext().getRequest();

		// A local identifier has nothing to fetch, so get is skipped and the response carries
		// content with no entity and no extra messages.
		if (identifier instanceof LocalIdentifier)
			return Task.fromResult(resourceMessage.createResponse(this.<E>makeContent(null)));
		else {
			return get(identifier).continueWith(new Function<E, MultiResponseMessage>() {
				@Override
				public MultiResponseMessage apply(E entity) {
					// createResponse puts the cache update at the head of resultMessages, ahead of
					// anything enqueued during get.
					return resourceMessage.createResponse(makeContent(entity), resultMessages);
				}
			});
		}

	}

	/**
	 * Content for a get, so the default refresh time is the short one.
	 */
	protected <T extends Entity> ResourceContent<T> makeContent(T entity) {
		return makeContent(entity, false);
	}

	/**
	 * Updates an existing entity.
	 * The default implementation is not supported.
	 */
	public Task<Void> put(I identifier, E entity) {
		// Subclasses must override this for putAction to succeed on non-local identifiers.
		return NotSupportedError();
	}

	@Override
	public Task<MultiResponseMessage> putAction(final I identifier, final ResourceContent<E> content) {

		this.identifier = identifier;

		final ResourceMessage resourceMessage = (ResourceMessage) getControllerContext().getRequest();

		// Creating a local entity yields a new identifier. The response reports the move from the
		// local identifier and carries no cache update.
		if (identifier instanceof LocalIdentifier) {
			return create(content.getEntity(), (LocalIdentifier) identifier).continueWith(new Function<I, MultiResponseMessage>() {
				@Override
				public MultiResponseMessage apply(I newIdentifier) {
					enqueueMessage(IdentityMessages.moved(identifier, newIdentifier));
					return resultMessagesAsMulti();
				}
			});
		} else {
			return put(identifier, content.getEntity()).continueWith(new Function<Void, MultiResponseMessage>() {
				@Override
				public MultiResponseMessage apply(Void nothing) {
					// isRefresh is true here, so an unannotated entity refreshes after the purge
					// default rather than after 60 seconds.
					return resourceMessage.createResponse(makeContent(content.getEntity(), true), resultMessages);
				}
			});
		}
	}

	protected <T extends Entity> ResourceContent<T> makeContent(T entity, boolean isRefresh) {

		final long updateTime = System.currentTimeMillis();
		// The property must be a Long if present; any other type throws ClassCastException. When
		// it is absent, the purge default is 600 seconds.
		final Long defaultRefresh = (Long) ((ActionMessage) getControllerContext().getRequest()).getProperty("DEFAULT_PURGE");
		final double defaultPurge = defaultRefresh == null ? 600 : defaultRefresh;

		final ResourceMetadata metaData;

		if (entity == null) {
			// Without an entity there is no class to read annotations from, so both intervals are
			// -1.
			metaData = new ResourceMetadata(updateTime, -1L, -1L);
		} else {

			@SuppressWarnings("unchecked") Class<T> entityClass = (Class<T>) entity.getClass();
			// Example with no annotations and no property: a get gives refresh 60 s and purge 600
			// s, and a put gives refresh 600 s.
			double refresh = RefreshAfter.Static.get(entityClass, isRefresh ? defaultPurge : 60);
			double purge = PurgeAfter.Static.get(entityClass, defaultPurge);

			// Seconds become milliseconds, and the cast truncates: 60 s gives 60000, and 0.0005 s
			// gives 0.
			metaData = new ResourceMetadata(updateTime, (long) (refresh * 1000), (long) (purge * 1000));
		}

		return new ResourceContent<T>(metaData, entity);
	}

}
