/*
 * Holds the request and response records of the load patient diagnoses command, named for the
 * serializer by their RecordClass annotations. A Request names a patient by _patientID and
 * _patientDAT and gives a service Date; the Response returns four separate arrays of
 * EncounterDiagnosis, each with its own getter and setter.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.io.Serializable;
import java.util.Date;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.LoadPatientDiagnoses command.
 */
public final class LoadPatientDiagnoses {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPatientDiagnoses.Request")
	public static final class Request implements Serializable {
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

		/**
		 * Keeps the caller's Date object itself rather than a copy, so later changes to it show in
		 * the request.
		 */
		public void setServiceDate(Date _serviceDate) {
			this._serviceDate = _serviceDate;
		}
	}

	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadPatientDiagnoses.Response")
	public static final class Response implements Serializable {
		/**
		 * All four lists share the EncounterDiagnosis type, so only the field a caller reads tells
		 * one list from another; each stays null until its setter is called.
		 */
		private EncounterDiagnosis[] _hospitalProblemList;
		private EncounterDiagnosis[] _nonHospitalProblemList;
		private EncounterDiagnosis[] _recentDiagnoses;
		private EncounterDiagnosis[] _visitDiagnoses;

		public EncounterDiagnosis[] getHospitalProblemList() {
			return _hospitalProblemList;
		}

		public EncounterDiagnosis[] getNonHospitalProblemList() {
			return _nonHospitalProblemList;
		}

		public EncounterDiagnosis[] getRecentDiagnoses() {
			return _recentDiagnoses;
		}

		public EncounterDiagnosis[] getVisitDiagnoses() {
			return _visitDiagnoses;
		}

		/**
		 * Stores the array reference as given, as the other three setters also do.
		 */
		public void setHospitalProblemList(EncounterDiagnosis[] _hospitalProblemList) {
			this._hospitalProblemList = _hospitalProblemList;
		}

		public void setNonHospitalProblemList(EncounterDiagnosis[] _nonHospitalProblemList) {
			this._nonHospitalProblemList = _nonHospitalProblemList;
		}

		public void setRecentDiagnoses(EncounterDiagnosis[] _recentDiagnoses) {
			this._recentDiagnoses = _recentDiagnoses;
		}

		public void setVisitDiagnoses(EncounterDiagnosis[] _visitDiagnoses) {
			this._visitDiagnoses = _visitDiagnoses;
		}
	}
}
