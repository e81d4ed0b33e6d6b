package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Identifier;

/**
 * A responder that is called for when an error occurs on a resource identified by {@link Identifier}.</br>
 * The associated message with error contained in {@link ResourceError}.
 */
public interface ResourceErrorResponder {

    /**
     * Updates the error status on a resource.
     *
     * @param identifier the identifier of the resource.
     * @param error      the error associated with the resource identified by the identifier.
     */
    void resourceErrorUpdate(Identifier identifier, ResourceError error);
}
