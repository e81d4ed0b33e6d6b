package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response listing copyable charges. The array is stored and returned as is, not copied.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.CopyableCharges.Response")
public final class CopyableCharges$Response implements Serializable {
	private Charge[] _copyableCharges;

	public Charge[] getCopyableCharges() {
		return _copyableCharges;
	}

	public void setCopyableCharges(Charge[] _copyableCharges) {
		this._copyableCharges = _copyableCharges;
	}
}
