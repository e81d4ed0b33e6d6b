/*
 * Holds the two serializable records exchanged when saving a charge. The request carries the
 * Charge to save with two boolean flags, and the response carries an error text and any validation
 * messages. Both are plain bean records that are filled through setters and read through getters,
 * and neither has any logic or checks of its own.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ValidationMessage;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.SaveCharge command.
 */
public final class SaveCharge {
	/**
	 * Unset booleans read false, so both flags are false on a fresh request until their setters
	 * run.
	 */
	@RecordClass(name = "Epic.Mobile.ChargeCapture.SaveCharge.Request")
	public static final class Request implements Serializable {
		private Charge _charge;
		private boolean _initialEdit;
		private boolean _skipValidation;

		public Charge getCharge() {
			return _charge;
		}

		public boolean getInitialEdit() {
			return _initialEdit;
		}

		public boolean getSkipValidation() {
			return _skipValidation;
		}

		public void setCharge(Charge _charge) {
			this._charge = _charge;
		}

		public void setInitialEdit(boolean _initialEdit) {
			this._initialEdit = _initialEdit;
		}

		public void setSkipValidation(boolean _skipValidation) {
			this._skipValidation = _skipValidation;
		}
	}

	@RecordClass(name = "Epic.Mobile.ChargeCapture.SaveCharge.Response")
	public static final class Response implements Serializable {
		private String _error;
		private ValidationMessage[] _validationMessages;

		public String getError() {
			return _error;
		}

		/**
		 * Returns the stored array itself, not a copy, so edits to it change this response; it is
		 * null until set.
		 */
		public ValidationMessage[] getValidationMessages() {
			return _validationMessages;
		}

		public void setError(String _error) {
			this._error = _error;
		}

		public void setValidationMessages(ValidationMessage[] _validationMessages) {
			this._validationMessages = _validationMessages;
		}
	}
}
