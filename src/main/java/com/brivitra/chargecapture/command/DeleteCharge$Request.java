package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request to delete one charge, named only by its ID string.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.DeleteCharge.Request")
public final class DeleteCharge$Request implements Serializable {
	private String _chargeID;

	public String getChargeID() {
		return _chargeID;
	}

	public void setChargeID(String _chargeID) {
		this._chargeID = _chargeID;
	}
}
