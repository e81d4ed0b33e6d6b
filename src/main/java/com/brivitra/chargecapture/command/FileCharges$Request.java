package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request to file several charges at once. ignoreWarnings stays false unless a caller sets it.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.FileCharges.Request")
public final class FileCharges$Request implements Serializable {
	private Charge[] _charges;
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
