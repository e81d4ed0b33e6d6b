/*
 * Identifies a report request for one patient encounter, built from patient, contact, report and
 * user IDs. getURI adds a fixed activity path to the encounter's own URI, and copy builds a new
 * identifier around a copy of the encounter part.
 */
package com.brivitra.haiku.resources.clinicalreview.reports;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

public final class CareEverywhereReportIdentifier extends Identifier {
    
    /** This patient-encounter association. */
    @Index(IndexType.Encounter)
    public final EncounterIdentifier EncounterIdentifier;
    
    /** The report identifier to use. */
    public final String ReportID;
    
    /** The UserID to use. */
    public final String UserID;
    
    /**
     * The contact ID is used only to build the encounter and is not kept as a field of its own.
     */
    public CareEverywhereReportIdentifier(String reportID, String contactID, String userID, String patientID) {
        this(new EncounterIdentifier(patientID, contactID), reportID, userID);
    }
    
    @Override
    public String getURI() {
        // The report and user IDs are not part of the URI; identifiers for the same encounter give
        // the same path.
        return EncounterIdentifier.getURI() + "/activity/cereport";
    }

    private CareEverywhereReportIdentifier(EncounterIdentifier encounterIdentifier, String reportID, String userID) {
        super(encounterIdentifier, reportID, userID);
        
        EncounterIdentifier = encounterIdentifier;
        ReportID = reportID;
        UserID = userID;
    }

    @Override
    public CareEverywhereReportIdentifier copy() {
        // The encounter goes through its own copy method, while ReportID and UserID are strings
        // and are passed on as they are.
        return new CareEverywhereReportIdentifier(EncounterIdentifier.copy(), ReportID, UserID);
    }
}
