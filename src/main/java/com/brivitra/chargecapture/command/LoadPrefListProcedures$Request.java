package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request for the procedures in one section of one preference list, with both the list and the
 * section named by ID.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListProcedures.Request")
public final class LoadPrefListProcedures$Request implements Serializable {
	private String _preferenceListID;
	private String _sectionID;

	public String getPreferenceListID() {
		return _preferenceListID;
	}

	public String getSectionID() {
		return _sectionID;
	}

	public void setPreferenceListID(String _preferenceListID) {
		this._preferenceListID = _preferenceListID;
	}

	public void setSectionID(String _sectionID) {
		this._sectionID = _sectionID;
	}
}
