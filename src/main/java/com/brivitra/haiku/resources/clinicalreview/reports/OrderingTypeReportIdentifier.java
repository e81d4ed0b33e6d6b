/*
 * Identifies an order report for a patient, with or without a contact. Two convenience
 * constructors lead into the public encounter-based constructor, which copy also uses. getURI puts
 * the order and report IDs into a fixed path after the encounter's URI.
 */
package com.brivitra.haiku.resources.clinicalreview.reports;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class OrderingTypeReportIdentifier extends Identifier {

    /** This patient-encounter association. */
    public final EncounterIdentifier EncounterIdentifier;

    /** The OrderID to use. */
    public final String OrderID;

     /** The DepartmentID to use. */
    public final String DepartmentID;

    /** The ReportID to use. */
    public final String ReportID;

    public OrderingTypeReportIdentifier(String patientID, String orderID, String departmentID, String reportID) {
        // With no contact ID given, an empty string is passed as the contact ID when the encounter
        // is built.
        this(patientID, "", orderID, departmentID, reportID);
    }

    public OrderingTypeReportIdentifier(String patientID, String contactID, String orderID, String departmentID, String reportID) {
        this(new EncounterIdentifier(patientID, contactID), orderID, departmentID, reportID);
    }
    
    @Override
    public String getURI() {
        // DepartmentID is not part of the URI. For example, order 5 and report 9 give the
        // encounter URI followed by /activity/orders/orderID/5/ReportID/9.
        return EncounterIdentifier.getURI() + "/activity/orders/orderID/" + OrderID + "/ReportID/" + ReportID;
    }

    @Override
    public OrderingTypeReportIdentifier copy() {
        // The encounter part is copied through its own copy method, while the three ID strings are
        // reused as they are.
        return new OrderingTypeReportIdentifier(EncounterIdentifier.copy(), OrderID, DepartmentID, ReportID);
    }    

    /** This Constructor is also used by the copy method */
    public OrderingTypeReportIdentifier(EncounterIdentifier encounterIdentifier, String orderID, String departmentID, String reportID) {
        super(encounterIdentifier, orderID, departmentID, reportID);
        EncounterIdentifier = encounterIdentifier;
        OrderID = orderID;
        DepartmentID = departmentID;
        ReportID = reportID;
    }
}
