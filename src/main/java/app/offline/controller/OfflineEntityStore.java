/*
 * Static helpers that write, index and remove entities in a ResourceStore. Index entries are found
 * by reflection: each declared field carrying Index contributes its index type and the Identifier
 * it holds, and the inner updaters apply these inside the store's updateIndex call. putAndIndex
 * writes, adds index entries and notifies the OfflineChangeListener singleton; putAsync only
 * writes; putBlocking waits on putAndIndex's futures.
 */
package app.offline.controller;

import com.brivitra.haiku.switchboard.io.ResourceStore;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.annotations.Index;
import com.brivitra.switchboard.resources.ResourceContent;
import com.brivitra.switchboard.resources.ResourceMetadata;
import com.brivitra.switchboard.support.DependencyScope;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

public class OfflineEntityStore {

	public static void remove(ResourceStore store, Identifier identifier, Entity old) {
		// The pending folder is deleted before the index entries derived from the old entity are
		// removed.
		store.deletePendingFolder(identifier);
		removeIndexEntries(store, identifier, old);
	}

	/**
	 * Returns the indices added to the provided entity.
	 *
	 * @param entity The entity.
	 * @return An IndexEntry set.
	 * @throws IllegalStateException If the entity has no indices.
	 */
	private static Set<IndexEntry> collectIndexEntries(Entity entity) {

		Set<Field> fields = new HashSet<>();
		// getDeclaredFields sees only fields declared on the entity's own class, so an Index field
		// inherited from a superclass is not picked up.
		for (Field field : entity.getClass().getDeclaredFields()) {
			if (field.isAnnotationPresent(Index.class)) {
				fields.add(field);
			}
		}

		if (fields.isEmpty()) {
			throw new IllegalStateException("All entities must be associated with at least one Index type.");
		}

		Set<IndexEntry> entries = new HashSet<>();
		for (Field field : fields) {
			try {
				Index index = field.getAnnotation(Index.class);
				// field.get runs without setAccessible, so a field that is not reachable from here
				// raises IllegalAccessException; a null field value passes the cast and yields an
				// entry with a null identifier.
				entries.add(new IndexEntry(index.value(), (Identifier) field.get(entity)));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(field.getName() + " must be publicly accessible to be an index");
			} catch (ClassCastException e) {
				throw new RuntimeException(field.getName() + " must be an Identifier to be an index");
			}
		}

		return entries;
	}

	/**
	 * Wraps the provided content with generic metadata.
	 *
	 * @param content The content.
	 * @param <T> The resource type.
	 * @return The resource.
	 */
	public static <T extends Entity> ResourceContent<T> wrapContent(T content) {

		// Stamps the current time as the timestamp and sets the other two metadata values to -1.
		ResourceMetadata metadata = new ResourceMetadata(System.currentTimeMillis(), -1L, -1L);
		return new ResourceContent<T>(metadata, content);
	}

	private static void removeIndexEntries(ResourceStore store, Identifier identifier, Entity old) {
		store.updateIndex(new EntryRemover(identifier, old), true);
	}

	private static void addIndexEntries(ResourceStore store, Identifier identifier, Entity entity) {
		store.updateIndex(new EntryAdder(identifier, entity), false);
	}

	/**
	 * Puts the specified entity.
	 *
	 * @param store The store.
	 * @param identifier The entity identifier.
	 * @param entity The entity.
	 * @return The write future.
	 */
	public static Future<?> putAsync(ResourceStore store, Identifier identifier, Entity entity) {
		// Writes with the flag set to true and touches neither the index nor the change listener.
		return store.writeResource(identifier, true, wrapContent(entity));
	}

	public static List<Future<?>> putAndIndex(ResourceStore store, Identifier identifier, Entity entity) {
		List<Future<?>> futures = new ArrayList<>();
		futures.add(store.writeResource(identifier, false, wrapContent(entity)));
		// The index update and the listener call do not wait on the write future, so callers that
		// need the data on disk must wait on the returned futures, as putBlocking does.
		addIndexEntries(store, identifier, entity);
		DependencyScope.getSingleton(OfflineChangeListener.class).onEntityChanged(identifier);
		return futures;
	}

	public static void putBlocking(ResourceStore store, Identifier identifier, Entity entity) {
		List<Future<?>> futures = putAndIndex(store, identifier, entity);

		for (Future<?> future : futures) {
			if (future != null) {
				try {
					// Any failure, including interruption, surfaces as an unchecked
					// RuntimeException wrapping the cause.
					future.get();
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			}
		}
	}

	private static class EntryRemover implements ResourceStore.IndexUpdater {

		Identifier identifier;
		Entity entity;

		private EntryRemover(Identifier identifier, Entity entity) {
			this.identifier = identifier;
			this.entity = entity;
		}

		@Override
		public void update(com.brivitra.switchboard.resources.sync.Index index) {
			// An empty index has nothing to remove, so the entity is not even inspected.
			if (index.isEmpty()) {
				return;
			}

			for (IndexEntry entry : collectIndexEntries(entity)) {
				index.removeEntry(entry.indexType, identifier, entry.identifier);
			}
		}
	}

	private static class EntryAdder implements ResourceStore.IndexUpdater {

		Identifier identifier;
		Entity entity;

		private EntryAdder(Identifier identifier, Entity entity) {
			this.identifier = identifier;
			this.entity = entity;
		}

		@Override
		public void update(com.brivitra.switchboard.resources.sync.Index index) {
			for (IndexEntry entry : collectIndexEntries(entity)) {
				index.addEntry(entry.indexType, identifier, entry.identifier);
			}
		}
	}
}
