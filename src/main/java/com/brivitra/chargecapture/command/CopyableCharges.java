/*
 * Holds the request and response records of the copyable charges command, each named for the
 * serializer by its RecordClass annotation. The Request names a patient by _patientID and
 * _patientDAT, and the Response returns an array of Charge.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.CopyableCharges command.
 */
public final class CopyableCharges {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.CopyableCharges.Request")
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

	@RecordClass(name = "Epic.Mobile.ChargeCapture.CopyableCharges.Response")
	public static final class Response implements Serializable {
		private Charge[] _copyableCharges;

		public Charge[] getCopyableCharges() {
			return _copyableCharges;
		}

		/**
		 * Stores the caller's array itself rather than a copy, so later changes to that array show
		 * through getCopyableCharges.
		 */
		public void setCopyableCharges(Charge[] _copyableCharges) {
			this._copyableCharges = _copyableCharges;
		}
	}
}
