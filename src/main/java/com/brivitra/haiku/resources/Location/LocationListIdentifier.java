package com.brivitra.haiku.resources.Location;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

// Identifies a location list resource by encounter.
final public class LocationListIdentifier extends Identifier{

    // The resource's identifier
    public final EncounterIdentifier EncounterIdentifier;
    
    // Initializes the identifier with the encounter.
    public LocationListIdentifier(EncounterIdentifier encounter) {
        super(encounter);
        // The field shares its type's name, so inside this class EncounterIdentifier means the
        // field, not the type.
        EncounterIdentifier = encounter;
    }

    @Override
    public String getURI() {
        // The URI is the encounter's own, with nothing added.
        return EncounterIdentifier.getURI();
    }

    @Override
    public LocationListIdentifier copy() {
        return new LocationListIdentifier(EncounterIdentifier.copy());
    }

}
