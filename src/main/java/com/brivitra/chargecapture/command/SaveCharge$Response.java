package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.ValidationMessage;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response to a save: an error string and any validation messages. Either one is null when the
 * reply leaves it unset.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.SaveCharge.Response")
public final class SaveCharge$Response implements Serializable {
	private String _error;
	private ValidationMessage[] _validationMessages;

	public String getError() {
		return _error;
	}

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
