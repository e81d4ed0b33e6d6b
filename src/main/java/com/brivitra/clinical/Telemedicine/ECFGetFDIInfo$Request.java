package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Record name for the GetFDIInformation request. TelemedicineInfoCommand fills only the patient ID
 * and DAT.
 */
@RecordClass(name = "Epic.Mobile.Telemedicine.GetFDIInformation.Request")
public final class ECFGetFDIInfo$Request implements Serializable {
    private String _patientID;
    private String _patientDAT;
    private int _isTeleconsult;

    public ECFGetFDIInfo$Request() {
    }
    /**
     * The two-argument constructor leaves _isTeleconsult at its default of 0 unless
     * setIsTeleconsult is called afterwards.
     */
    public ECFGetFDIInfo$Request(String patientID, String patientDat) {
        _patientID = patientID;
        _patientDAT = patientDat;
    }

    public int getIsTeleconsult() {
        return _isTeleconsult;
    }
    public void setIsTeleconsult(int value) {
        _isTeleconsult = value;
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
