package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request for the preference list sections for one patient, named by ID and patientDAT.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListSections.Request")
public final class LoadPrefListSections$Request implements Serializable {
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
