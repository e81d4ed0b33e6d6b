package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request for the default charge values for one patient, named by ID and patientDAT.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadChargeDefaults.Request")
public final class LoadChargeDefaults$Request implements Serializable {
	private String _patientDAT;
	private String _patientID;

	public String getPatientDAT() {
		return _patientDAT;
	}

	public String getPatientID() {
		return _patientID;
	}

	public void setPatientDAT(String _patientDAT) {
		this._patientDAT = _patientDAT;
	}

	public void setPatientID(String _patientID) {
		this._patientID = _patientID;
	}
}
