/*
 * Writes one entity to local file storage on a new background thread and completes with no value
 * or with a ClientError. A PENDING write goes through putBlocking, so the entity is indexed and
 * reported to the change listener; an AUTHORITATIVE write goes through putAsync and only stores
 * the data.
 */
package app.offline.controller;

import app.offline.CommandResourceError;

import com.brivitra.haiku.switchboard.io.FileResourceStore;
import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.io.FilePathResolver;
import com.brivitra.switchboard.resources.ResourceError;
import com.brivitra.switchboard.support.DependencyScope;
import com.brivitra.util.io.FileSerializer;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class OfflineWriteTask<IdentifierType extends Identifier, EntityType extends Entity>
		extends Task<Void> {

	public static enum WriteType {
		PENDING,
		AUTHORITATIVE
	}

	private final IdentifierType identifier;
	private final EntityType entity;
	private final WriteType writeType;

	public OfflineWriteTask(IdentifierType identifier, EntityType entity, WriteType writeType) {
		this.identifier = identifier;
		this.entity = entity;
		this.writeType = writeType;
	}

	/**
	 * Writes this identifier/entity pair to storage as authoritative data and waits for the write.
	 */
	private void writeAuthoritative() throws InterruptedException, ExecutionException {
		FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
		FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
		// Each write builds its own FileResourceStore from the shared path resolver and serializer
		// singletons.
		ResourceStore store = new FileResourceStore(pathResolver, serializer);

		Future<?> writeFuture = OfflineEntityStore.putAsync(store, identifier, entity);

		// Blocks the background thread until the write ends; a failed write surfaces here as an
		// ExecutionException.
		writeFuture.get();
	}

	/**
	 * Writes this identifier/entity pair as a pending entity, updates the index and waits for the write.
	 */
	private void writePending() {

		FilePathResolver pathResolver = DependencyScope.getSingleton(FilePathResolver.class);
		FileSerializer serializer = DependencyScope.getSingleton(FileSerializer.class);
		ResourceStore store = new FileResourceStore(pathResolver, serializer);

		OfflineEntityStore.putBlocking(store, identifier, entity);
	}

	@Override
	public void start() {

		if (writeType == null) {
			// Thrown on the caller's thread before any thread is created, so the task is never
			// completed in this case.
			throw new IllegalArgumentException("Cannot have a null write type.");
		}


		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					switch (writeType) {
						case PENDING:
							writePending();
							break;
						case AUTHORITATIVE:
							writeAuthoritative();
							break;
					}
				} catch (Exception e) {
					// Every exception, including the RuntimeException that putBlocking wraps
					// failures in, becomes a ClientError; the return stops the task from also
					// completing with success.
					complete(new CommandResourceError(ResourceError.Type.ClientError));
					return;
				}

				complete((Void) null);
			}
		}).start();
	}
}
