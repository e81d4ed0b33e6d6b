/*
 * Cached Switchboard entity holding one list of location points, indexed by encounter and by
 * non-patient admin; the code here fills one of the two and sets the other to its NULL_IDENTIFIER.
 */
package com.brivitra.haiku.resources.Location;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

import java.util.List;

// An entity in the Switchboard cache that holds all location coordinates.
final public class LocationListEntity extends Entity {

    @Index(IndexType.Encounter)
    public EncounterIdentifier encounter;

    @Index(IndexType.NonPatientAdmin)
    public NonPatientAdminIdentifier nonPatientAdmin;
 
    public List<LocationEntity> locations;
    
    public String errorMessage;
}
