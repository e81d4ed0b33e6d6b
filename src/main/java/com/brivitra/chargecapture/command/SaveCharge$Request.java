package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request to save a charge. skipValidation and initialEdit are both false unless a caller sets
 * them.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.SaveCharge.Request")
public final class SaveCharge$Request implements Serializable {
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
