/*
 * Immutable pairing of a resource identifier with the processor that handles it, set once in the
 * constructor and returned unchanged by the two getters.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.processor.ResourceProcessor;

public final class BasicSynchronizableResource implements SynchronizableResource {

    private final Identifier _identifier;
    private final ResourceProcessor _processor;

    public BasicSynchronizableResource(Identifier resourceId, ResourceProcessor processor) {
        _identifier = resourceId;
        _processor = processor;
    }
    @Override
    public Identifier getIdentifier() {
        return _identifier;
    }

    @Override
    public ResourceProcessor getResourceProcessor() {
        return _processor;
    }
}
