package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.Identifier;

/** A client that communicates with a resource through a resource client provider. */
public interface ResourceClient<EntityType extends Entity> {

    /** A delegate for the client. */
    ResourceClientDelegate<EntityType> getDelegate();

    /** The identifier for the resource. */
    Identifier getIdentifier();

    /** Invalidates the contents of the resource. */
    void invalidate();

    /** Purges the contents of the resource. */
    void purge();

    /** Writes a entity to a resource. */
    void put(EntityType entity);

    /** Sets the delegate for the client. */
    void setDelegate(ResourceClientDelegate<EntityType> delegate);
}
