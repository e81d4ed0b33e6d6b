package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request to create a charge for a patient. Mode is a plain int that is not range-checked here,
 * and it stays 0 unless set.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.CreateCharge.Request")
public final class CreateCharge$Request implements Serializable {
	private Charge _charge;
	private int _mode;
	private String _patientDAT;
	private String _patientID;

	public Charge getCharge() {
		return _charge;
	}

	public int getMode() {
		return _mode;
	}

	public String getPatientDAT() {
		return _patientDAT;
	}

	public String getPatientID() {
		return _patientID;
	}

	public void setCharge(Charge _charge) {
		this._charge = _charge;
	}

	public void setMode(int _mode) {
		this._mode = _mode;
	}

	public void setPatientDAT(String _patientDAT) {
		this._patientDAT = _patientDAT;
	}

	public void setPatientID(String _patientID) {
		this._patientID = _patientID;
	}
}
