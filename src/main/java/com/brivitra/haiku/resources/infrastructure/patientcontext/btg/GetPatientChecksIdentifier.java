/*
 * Keys a patient checks request to one encounter and also carries a user ID and a department ID.
 * Its URI is the encounter's URI, so keys for the same encounter share a URI whatever the user or
 * department. copy duplicates the encounter part and reuses the two strings.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

public final class GetPatientChecksIdentifier extends Identifier
{
    /**
     * The Index annotation tags this field with the Encounter index type.
     */
    @Index(value = IndexType.Encounter)
    public final EncounterIdentifier EncounterIdentifier;

    @Deprecated
    public final String UserID;

    @Deprecated
    public final String DepartmentID;


    public GetPatientChecksIdentifier(final EncounterIdentifier encounterIdentifier,
                                      final EpicSettings epicSettings)
    {
        // The user ID and department ID are read from the settings once, at construction, and are
        // fixed afterwards because the fields are final.
        this(encounterIdentifier, epicSettings.getUserID(), epicSettings.getDepartment().getID());
    }

    public GetPatientChecksIdentifier(final EncounterIdentifier encounterIdentifier,
                                      final String userID,
                                      final String departmentID)
    {
        // Only the encounter is passed to the superclass, not the user or department.
        super(encounterIdentifier);
        EncounterIdentifier = encounterIdentifier;
        UserID = userID;
        DepartmentID = departmentID;
    }

    @Override
    public String getURI()
    {
        return EncounterIdentifier.getURI();
    }

    @Override
    public GetPatientChecksIdentifier copy()
    {
        // The encounter is copied through its own copy method, which also copies its patient part,
        // while the immutable strings are reused.
        return new GetPatientChecksIdentifier(EncounterIdentifier.copy(), UserID, DepartmentID);
    }
}
