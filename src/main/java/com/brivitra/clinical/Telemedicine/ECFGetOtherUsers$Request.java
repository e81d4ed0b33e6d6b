package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries the same patient ID and DAT pair as the FDI request. TelemedicineInfoCommand sends both
 * together.
 */
@RecordClass(name = "Epic.Mobile.Telemedicine.GetOtherUsers.Request")
public final class ECFGetOtherUsers$Request implements Serializable {
    private String _patientDAT;
    private String _patientID;

    public ECFGetOtherUsers$Request() {
    }

    /**
     * Arguments come as ID then DAT, the reverse of the field order above.
     */
    public ECFGetOtherUsers$Request(String patientID, String patientDat) {
        _patientID = patientID;
        _patientDAT = patientDat;
    }
    public String getPatientDAT() {
        return _patientDAT;
    }
    public void setPatientDAT(String value) {
        _patientDAT = value;
    }

    public String getPatientID() {
        return _patientID;
    }
    public void setPatientID(String value) {
        _patientID = value;
    }
}
