package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response carrying back a single charge from the create call.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.CreateCharge.Response")
public final class CreateCharge$Response implements Serializable {
	private Charge _charge;

	public Charge getCharge() {
		return _charge;
	}

	public void setCharge(Charge _charge) {
		this._charge = _charge;
	}
}
