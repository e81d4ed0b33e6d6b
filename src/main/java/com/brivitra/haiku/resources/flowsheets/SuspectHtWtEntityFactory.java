/*
 * Supplies suspect height/weight entities through the offline resource controller, with
 * SuspectHtWtIdentifier as the key type.
 */
package com.brivitra.haiku.resources.flowsheets;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

/**
 * Suspect height/weight entity provider
 */
@IdentifierType(SuspectHtWtIdentifier.class)
@Offline
public class SuspectHtWtEntityFactory extends OfflineResourceController<SuspectHtWtIdentifier,SuspectHtWtEntity>  {

    /**
     * Ignores the identifier and returns a new empty entity, so every identifier starts from the
     * same default state.
     */
    @Override
    protected SuspectHtWtEntity createMissingEntity(SuspectHtWtIdentifier identifier) {
        return new SuspectHtWtEntity();
    }
}
