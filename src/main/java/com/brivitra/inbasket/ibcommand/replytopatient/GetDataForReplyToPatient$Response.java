package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import app.command.TransportProperty;

import java.io.Serializable;

@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.GetDataForReplyToPatient.Response")
public final class GetDataForReplyToPatient$Response implements Serializable
{
	public String getResult()
	{
		return this._result;
	}

	

	/**
	 * The incoming property "GetDataForReplyToPatientResult" maps to this setter, so renaming the
	 * method does not change the transport name.
	 */
	@TransportProperty(transportName = "GetDataForReplyToPatientResult")
	public void setResult(String value)
	{
		this._result = value;
	}

	private String _result;
}
