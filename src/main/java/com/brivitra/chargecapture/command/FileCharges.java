/*
 * Holds the request and response records of the file charges command, named for the serializer by
 * their RecordClass annotations. A Request sends an array of Charge with one flag; the Response
 * returns an error string, an array of ValidationMessage and a nested FileDx.Response record.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.chargecapture.model.ValidationMessage;
import com.brivitra.clinical.orders.command.FileDx;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.FileCharges command.
 */
public final class FileCharges {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.FileCharges.Request")
	public static final class Request implements Serializable {
		private Charge[] _charges;
		/**
		 * A boolean field, so a Request whose setIgnoreWarnings is never called holds false.
		 */
		private boolean _ignoreWarnings;

		public Charge[] getCharges() {
			return _charges;
		}

		public boolean getIgnoreWarnings() {
			return _ignoreWarnings;
		}

		public void setCharges(Charge[] _charges) {
			this._charges = _charges;
		}

		public void setIgnoreWarnings(boolean _ignoreWarnings) {
			this._ignoreWarnings = _ignoreWarnings;
		}
	}

	@RecordClass(name = "Epic.Mobile.ChargeCapture.FileCharges.Response")
	public static final class Response implements Serializable {
		private String _error;
		/**
		 * Typed as the response record of the FileDx command, so that record's fields travel
		 * nested inside this one.
		 */
		private FileDx.Response _fileDxInfo;
		private ValidationMessage[] _validationMessages;

		public String getError() {
			return _error;
		}

		public FileDx.Response getFileDxInfo() {
			return _fileDxInfo;
		}

		public ValidationMessage[] getValidationMessages() {
			return _validationMessages;
		}

		public void setError(String _error) {
			this._error = _error;
		}

		public void setFileDxInfo(FileDx.Response _fileDxInfo) {
			this._fileDxInfo = _fileDxInfo;
		}

		public void setValidationMessages(ValidationMessage[] _validationMessages) {
			this._validationMessages = _validationMessages;
		}
	}
}
