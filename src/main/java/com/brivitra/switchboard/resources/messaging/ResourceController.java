package com.brivitra.switchboard.resources.messaging;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.messaging.controllers.ActionController;
import com.brivitra.switchboard.resources.ResourceContent;

/**
 * Controller class for implementing entities addressable with {@link Identifier}s that follow the {@link com.brivitra.switchboard.resources.ResourceCache} model.
 *
 * @param <I> The {@link Identifier} type associated with the {@link Entity} being addressed herein.
 * @param <E> The {@link Entity} type being addressed herein.
 */
public class ResourceController<I extends Identifier, E extends Entity> extends ActionController<I> implements ResourceMessageHandler<I, E> {

	/**
	 * Not supported by default; subclasses override this to serve reads.
	 */
	@Override
	public Task<MultiResponseMessage> getAction(I identifier) {
		return NotSupportedError();
	}

	/**
	 * Not supported by default; subclasses override this to accept writes.
	 */
	@Override
	public Task<MultiResponseMessage> putAction(I identifier, ResourceContent<E> content) {
		return NotSupportedError();
	}

}
