/*
 * Offline controller that, when no stored list exists for an encounter, builds one with an empty
 * list of points, the identifier's encounter, and the null non-patient admin.
 */
package com.brivitra.haiku.resources.Location;

import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import java.util.ArrayList;

// Creates an empty location list entity for an encounter when none is stored.
@IdentifierType(LocationListIdentifier.class)
@Offline
public class LocationListEntityProvider extends OfflineResourceController<LocationListIdentifier,LocationListEntity> {

    @Override
    protected LocationListEntity createMissingEntity(LocationListIdentifier identifier) {

        final LocationListEntity entity = new LocationListEntity();
        entity.locations = new ArrayList<>();
        entity.encounter = identifier.EncounterIdentifier;
        // The admin index is set to the NULL_IDENTIFIER rather than left null, matching what
        // emptyLocationListTask builds for the same encounter.
        entity.nonPatientAdmin = NonPatientAdminIdentifier.NULL_IDENTIFIER;
        return entity;
    }
}
