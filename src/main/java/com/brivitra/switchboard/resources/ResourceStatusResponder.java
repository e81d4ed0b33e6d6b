package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Identifier;

/**
 * A responder that is called for when the status of a resource identified by {@link Identifier} is updated.
 */
public interface ResourceStatusResponder {

    /**
     * Updates the status on a resource.
     *
     * @param identifier the identifier of the resource.
     * @param status the status associated with the resource identified by the identifier.
     */
    void resourceStatusUpdate(Identifier identifier, ResourceStatus status);
}
