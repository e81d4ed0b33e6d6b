package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response record for UpdateChargeData; the record name matches the request's with ".Response" in
 * place of ".Request".
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.UpdateChargeData.Response")
public final class UpdateChargeData$Response implements Serializable
{
	private Charge _charge;

	public Charge getCharge()
	{
		return _charge;
	}

	public void setCharge(Charge value)
	{
		_charge = value;
	}

}
