package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.ResourceContent;

/**
 * Handler interface used for {@link ResourceController}.
 *
 * @param <I> The {@link Identifier} type for which the implementing class supports {@link com.brivitra.switchboard.Entity} modification for.
 * @param <E> The {@link com.brivitra.switchboard.Entity} type for which the implementing class supports resource management for.
 */
public interface ResourceMessageHandler<I extends Identifier, E extends Entity> {

	/**
	 * Gets an entity.
	 */
	Task<MultiResponseMessage> getAction(I identifier);

	/**
	 * Used to set an entity's data.
	 */
	Task<MultiResponseMessage> putAction(I identifier, ResourceContent<E> content);

}
