package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response returning sections, the same record type that the LoadPrefListSections response holds.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListProcedures.Response")
public final class LoadPrefListProcedures$Response implements Serializable {
	private PrefListSection[] _sections;

	public PrefListSection[] getSections() {
		return _sections;
	}

	public void setSections(PrefListSection[] _sections) {
		this._sections = _sections;
	}
}
