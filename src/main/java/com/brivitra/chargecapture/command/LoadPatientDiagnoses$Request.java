package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * Request for a patient's diagnoses as of serviceDate. The Date is kept by reference rather than
 * copied, so later changes to it show through.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPatientDiagnoses.Request")
public final class LoadPatientDiagnoses$Request implements Serializable {
	private String _patientDAT;
	private String _patientID;
	private Date _serviceDate;

	public String getPatientDAT() {
		return _patientDAT;
	}

	public String getPatientID() {
		return _patientID;
	}

	public Date getServiceDate() {
		return _serviceDate;
	}

	public void setPatientDAT(String _patientDAT) {
		this._patientDAT = _patientDAT;
	}

	public void setPatientID(String _patientID) {
		this._patientID = _patientID;
	}

	public void setServiceDate(Date _serviceDate) {
		this._serviceDate = _serviceDate;
	}
}
