/*
 * Holds the request and response records of the load charge defaults command, named for the
 * serializer by their RecordClass annotations. A Request names a patient by _patientID and
 * _patientDAT, and the Response returns one Charge.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.LoadChargeDefaults command.
 */
public final class LoadChargeDefaults {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadChargeDefaults.Request")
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

	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadChargeDefaults.Response")
	public static final class Response implements Serializable {
		/**
		 * A single Charge rather than an array, and null until setDefaults is called.
		 */
		private Charge _defaults;

		public Charge getDefaults() {
			return _defaults;
		}

		public void setDefaults(Charge _defaults) {
			this._defaults = _defaults;
		}
	}
}
