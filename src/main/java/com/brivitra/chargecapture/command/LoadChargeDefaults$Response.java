package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response carrying a single Charge that holds the defaults.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadChargeDefaults.Response")
public final class LoadChargeDefaults$Response implements Serializable {
	private Charge _defaults;

	public Charge getDefaults() {
		return _defaults;
	}

	public void setDefaults(Charge _defaults) {
		this._defaults = _defaults;
	}
}
