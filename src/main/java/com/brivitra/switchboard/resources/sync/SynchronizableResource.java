/*
 * A resource that can be synced, exposing its identifier and the processor that handles it.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.processor.ResourceProcessor;

public interface SynchronizableResource {

    Identifier getIdentifier();
    ResourceProcessor getResourceProcessor();
}
