package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceContent;

/**
 * Handler interface for all cache messages.
 * Typically any CacheController will implement all three methods.
 *
 */
public interface CacheMessageHandler {

	/**
	 * Set the content of the cache at the given {@link Identifier} to the given {@link ResourceContent}.
	 */
	public void update(Identifier identifier, ResourceContent<? extends Entity> content);

	/**
	 * Puts the content at the given identifier into a state where the next read will return stale data,
	 * but will simultaneously trigger a request to refresh this data.
	 */
	public void invalidate(Identifier identifier);

	/**
	 * Removes the content at the given identifier from the cache.
	 */
	public void purge(Identifier identifier);

}
