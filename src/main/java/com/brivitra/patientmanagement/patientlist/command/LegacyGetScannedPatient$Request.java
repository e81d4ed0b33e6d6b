package com.brivitra.patientmanagement.patientlist.command;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * Request data for fetching the scanned patient.
 */
@TransportService
public final class LegacyGetScannedPatient$Request implements Serializable
{
    private String _depID;
    private String _barcode;

    /**
     * Gets the department ID.
     */
    @TransportProperty(transportName = "LoginDepartment")
    public String getDepartmentID()
    {
        return _depID;
    }

    /**
     * Gets the barcode.
     */
    @TransportProperty(transportName = "Barcode")
    public String getUserID()
    {
        return _barcode;
    }

    /**
     * Sets the department ID.
     * @param id The department ID
     */
    public void setDepartmentID(String id)
    {
        _depID = id;
    }

    /**
     * Sets the barcode.
     * @param barcode The barcode value.
     */
    public void setUserID(String barcode)
    {
        _barcode = barcode;
    }

    /**
     * Creates a new instance of {@link LegacyGetScannedPatient$Request} object.
     * @param barcode The barcode value.
     * @param departmentID The department ID value.
     */
    public LegacyGetScannedPatient$Request(String barcode, String departmentID)
    {
        // The barcode comes first, then the department ID. Both are strings, so a call with the
        // two swapped still compiles.
        _barcode = barcode;
        _depID = departmentID;
    }
}
