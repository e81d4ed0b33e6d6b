/*
 * Holds the request and response records of the create charge command, named for the serializer by
 * their RecordClass annotations. A Request carries one Charge with a mode and the patient's
 * _patientID and _patientDAT, and the Response carries back a single Charge.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.CreateCharge command.
 */
public final class CreateCharge {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.CreateCharge.Request")
	public static final class Request implements Serializable {
		private Charge _charge;
		/**
		 * A plain int, so a Request whose setMode is never called holds 0.
		 */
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

	@RecordClass(name = "Epic.Mobile.ChargeCapture.CreateCharge.Response")
	public static final class Response implements Serializable {
		/**
		 * Null until setCharge is called.
		 */
		private Charge _charge;

		public Charge getCharge() {
			return _charge;
		}

		public void setCharge(Charge _charge) {
			this._charge = _charge;
		}
	}
}
