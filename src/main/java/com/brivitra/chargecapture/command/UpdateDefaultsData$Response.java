package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Charge;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Response record for UpdateDefaultsData; the updated defaults come back as a Charge.
 */
@RecordClass(name = "Epic.Mobile.ChargeCapture.UpdateDefaultsData.Response")
public final class UpdateDefaultsData$Response implements Serializable
{
	private Charge _defaults;

	public Charge getDefaults()
	{
		return _defaults;
	}

	public void setDefaults(Charge value)
	{
		_defaults = value;
	}

}
