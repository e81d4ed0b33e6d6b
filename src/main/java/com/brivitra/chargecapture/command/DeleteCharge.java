/*
 * Holds the request and response records of the delete charge command, named for the serializer by
 * their RecordClass annotations; the Request carries only a charge id, and the Response declares
 * no fields, so it carries nothing back.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.DeleteCharge command.
 */
public final class DeleteCharge {
	@RecordClass(name = "Epic.Mobile.ChargeCapture.DeleteCharge.Request")
	public static final class Request implements Serializable {
		private String _chargeID;

		public String getChargeID() {
			return _chargeID;
		}

		public void setChargeID(String _chargeID) {
			this._chargeID = _chargeID;
		}
	}

    @RecordClass(name = "Epic.Mobile.ChargeCapture.DeleteCharge.Response")
    public static final class Response implements Serializable {}
}
