/*
 * Serves get and put requests for entities from local file storage. Reads go through loadOffline,
 * which builds a file store from the dependency-scope singletons, reads the resource, and passes
 * the result through the transformLoaded or createMissingEntity hooks. Writes go through
 * prepareForStorage and a pending OfflineWriteTask. Because get and put are final, subclasses
 * adjust entity handling through the three protected hooks.
 */
package app.offline.controller;

import app.offline.CommandResourceError;
import app.offline.annotations.Offline;

import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.resources.ResourceMetadata;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;
import com.brivitra.switchboard.resources.messaging.MultiResponseMessage;
import com.brivitra.switchboard.resources.messaging.ResourceMessage;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.switchboard.support.Function;
import com.brivitra.util.io.FileSerializer;

import java.io.IOException;

/**
 * Resource controller that reads and writes entities in local storage.
 */
@Offline
public class OfflineResourceController<IdentifierType extends Identifier, EntityType extends Entity>
		extends BasicResourceController<IdentifierType, EntityType> {

	private Task<ResourceContent<EntityType>> loadOffline(IdentifierType identifier) {
		FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
		FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
		ResourceStore store = new FileResourceStore(pathResolver, serializer);

		// The read flag is true exactly when the identifier is absent from the store's index.
		boolean pending = !store.getIndex().contains(identifier);
		try {
			ResourceContent<EntityType> stored = (ResourceContent<EntityType>) store.readResource(identifier, pending);
			if (stored == null) {

				// With the default createMissingEntity, a missing resource completes successfully
				// with content whose entity is null, stamped with the current time, not with an
				// error.
				EntityType entity = createMissingEntity(identifier);
				return Task.fromResult(OfflineEntityStore.wrapContent(entity));

			} else if (stored.getEntity() != null) {

				EntityType entity = transformLoaded(stored.getEntity(), identifier);
				// Keeps the stored timestamp but resets the other two metadata values to -1, as
				// wrapContent does.
				ResourceMetadata metadata = new ResourceMetadata(stored.getMetadata().getTimestamp(), -1L, -1L);
				return Task.<ResourceContent<EntityType>>fromResult(new ResourceContent<EntityType>(metadata, entity));
			} else {
				// Stored content without an entity, and any IOException from the read, both
				// complete the task with a ClientError instead of throwing.
				return Task.fromException(new CommandResourceError(ResourceError.Type.ClientError));
			}

		} catch (IOException e) {
			return Task.fromException(new CommandResourceError(ResourceError.Type.ClientError));
		}
	}

	@Override
	public final Task<EntityType> get(IdentifierType identifier) {
		// In offline mode, we have to recover the full ResourceContent, and not just
		// re-wrap the entity. Otherwise, the timestamp will be incorrect
		throw new UnsupportedOperationException("In offline mode, we have to recover the full ResourceContent, and not just re-wrap the entity. Otherwise, the timestamp will be incorrect");
	}

	@Override
	public Task<MultiResponseMessage> getAction(final IdentifierType identifier) {
		// The request is captured before loading starts, so the callback builds its response from
		// the message that triggered this call.
		final ResourceMessage message = (ResourceMessage) getControllerContext().getRequest();

		return loadOffline(identifier).continueWith(new Function<ResourceContent<EntityType>, MultiResponseMessage>() {
			@Override
			public MultiResponseMessage apply(ResourceContent<EntityType> v) {
				return message.createResponse(v);
			}
		});
	}

	@Override
	public final Task<Void> put(IdentifierType identifier, EntityType entity) {
		// Returns the write task without starting it; OfflineWriteTask.start does the write on its
		// own thread.
		return new OfflineWriteTask<>(identifier, entity, OfflineWriteTask.WriteType.PENDING);
	}

	@Override
	public Task<MultiResponseMessage> putAction(IdentifierType identifier, final ResourceContent<EntityType> content) {

		final ResourceMessage message = (ResourceMessage) getControllerContext().getRequest();

		// prepareForStorage affects only what is written; the response below wraps the entity as
		// received, stamped with the current time.
		return put(identifier, prepareForStorage(content.getEntity()))
				.continueWith(new Function<Void, MultiResponseMessage>() {
					@Override
					public MultiResponseMessage apply(Void v) {
						return message.createResponse(OfflineEntityStore.wrapContent(content.getEntity()));
					}
				});

	}

	/**
	 * Called when an offline entity is loaded, so that we can alter its state.
	 *
	 * @param entity The offline entity.
	 * @param identifier The entity identifier.
	 * @return The entity.
	 */
	protected EntityType transformLoaded(EntityType entity, IdentifierType identifier) {
		return entity;
	}

	/**
	 * Called when an offline entity wasn't saved on disk, to create a default entity.
	 *
	 * @return The entity.
	 */
	protected EntityType createMissingEntity(IdentifierType identifier) {
		// Returning null makes loadOffline yield content with a null entity instead of an error.
		return null;
	}

	/**
	 * Called before an entity is written to storage.
	 */
	protected EntityType prepareForStorage(EntityType entity) {
		return entity;
	}
}
