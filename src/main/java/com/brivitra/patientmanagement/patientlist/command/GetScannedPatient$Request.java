package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * "GetScannedPatient" command, request data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.GetScannedPatient.Request")
public final class GetScannedPatient$Request implements Serializable
{
    private String _barcode;

    /**
     * The barcode to fetch.
     */
    public String getBarcode()
    {
        return _barcode;
    }

    /**
     * The barcode to fetch.
     * @param barcode Value of barcode
     */
    public void setBarcode(String barcode)
    {
        _barcode = barcode;
    }

    /**
     * Creates a new instance of {@link GetScannedPatient$Request} object.
     * @param barcode The barcode value.
     */
    public GetScannedPatient$Request(String barcode)
    {
        // There is no no-argument constructor, so every instance is built with a barcode. That
        // barcode may still be null.
        _barcode = barcode;
    }
}
