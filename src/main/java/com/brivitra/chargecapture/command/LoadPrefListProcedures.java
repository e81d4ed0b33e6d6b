/*
 * Holds the request and response records of the load preference list procedures command, named for
 * the serializer by their RecordClass annotations. A Request names a preference list and a section
 * in it by id, and the Response returns an array of PrefListSection.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.LoadPrefListProcedures command.
 */
public final class LoadPrefListProcedures {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListProcedures.Request")
	public static final class Request implements Serializable {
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

	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListProcedures.Response")
	public static final class Response implements Serializable {
		/**
		 * The same PrefListSection type as the LoadPrefListSections response, so both commands
		 * return sections in one shape.
		 */
		private PrefListSection[] _sections;

		public PrefListSection[] getSections() {
			return _sections;
		}

		public void setSections(PrefListSection[] _sections) {
			this._sections = _sections;
		}
	}
}
