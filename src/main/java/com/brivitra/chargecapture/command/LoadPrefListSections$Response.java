package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response listing preference list sections, with the same shape as the LoadPrefListProcedures
 * response.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListSections.Response")
public final class LoadPrefListSections$Response implements Serializable {
	private PrefListSection[] _sections;

	public PrefListSection[] getSections() {
		return _sections;
	}

	public void setSections(PrefListSection[] _sections) {
		this._sections = _sections;
	}
}
