package com.brivitra.switchboard.resources;

import com.brivitra.switchboard.Entity;

/** Delegate for receiving updates for changes to a resource. */
public interface ResourceClientDelegate<EntityType extends Entity> {

    /** Notifies the delegate that a resource has been updated. */
    void updated(EntityType entity, ResourceStatus status);
}
