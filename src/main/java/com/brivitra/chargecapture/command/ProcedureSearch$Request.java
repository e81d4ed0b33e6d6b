package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Search request for procedures that match searchString for one patient. databaseOffset is 0
 * unless set, and it pairs with the response's totalDatabaseResults count.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.ProcedureSearch.Request")
public final class ProcedureSearch$Request implements Serializable {
	private int _databaseOffset;
	private String _patientDAT;
	private String _patientID;
	private String _searchString;

	public int getDatabaseOffset() {
		return _databaseOffset;
	}

	public String getPatientDAT() {
		return _patientDAT;
	}

	public String getPatientID() {
		return _patientID;
	}

	public String getSearchString() {
		return _searchString;
	}

	public void setDatabaseOffset(int _databaseOffset) {
		this._databaseOffset = _databaseOffset;
	}

	public void setPatientDAT(String _patientDAT) {
		this._patientDAT = _patientDAT;
	}

	public void setPatientID(String _patientID) {
		this._patientID = _patientID;
	}

	public void setSearchString(String _searchString) {
		this._searchString = _searchString;
	}
}
