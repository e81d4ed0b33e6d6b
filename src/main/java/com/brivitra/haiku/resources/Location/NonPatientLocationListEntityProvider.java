/*
 * Offline controller that, when no stored list exists for a non-patient admin, builds one with an
 * empty list of points, the identifier's admin, and the null encounter.
 */
package com.brivitra.haiku.resources.Location;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;

import java.util.ArrayList;

// Creates an empty location list entity for a non-patient admin when none is stored.
@IdentifierType(NonPatientLocationListIdentifier.class)
@Offline
public class NonPatientLocationListEntityProvider extends OfflineResourceController<NonPatientLocationListIdentifier, LocationListEntity> {

    @Override
    protected LocationListEntity createMissingEntity(NonPatientLocationListIdentifier identifier) {

        final LocationListEntity entity = new LocationListEntity();
        entity.locations = new ArrayList<>();
        // Setting encounter to its NULL_IDENTIFIER makes saveLocationCoordinates take the admin
        // branch and send AdminUUID and Date instead of patient fields.
        entity.encounter = EncounterIdentifier.NULL_IDENTIFIER;
        entity.nonPatientAdmin = identifier.NonPatientAdminIdentifier;
        return entity;
    }
}
