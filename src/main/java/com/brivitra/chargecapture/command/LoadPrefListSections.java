/*
 * Holds the request and response records of the load preference list sections command, named for
 * the serializer by their RecordClass annotations; a Request names a patient, and the Response
 * returns an array of PrefListSection.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.PrefListSection;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.LoadPrefListSections command.
 */
public final class LoadPrefListSections {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListSections.Request")
	public static final class Request implements Serializable {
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

	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPrefListSections.Response")
	public static final class Response implements Serializable {
		/**
		 * Unlike LoadPrefListProcedures, whose request takes a list id and a section id, this
		 * request takes only the patient's two ids, yet the response has the same PrefListSection
		 * array type.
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
