package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Names the patient for a new, non-reply message.
 */
@RecordClass(name = "Epic.Mobile.InBasket.LoadNewPatientMessageInfo.Request")
public final class LoadNewPatientMessageInfo$Request implements Serializable
{
	public String getPatientID()
	{
		return _patientID;
	}

	
	
	public void setPatientID(String value)
	{
		this._patientID = value;
	}

	
	private String _patientID;

	/**
	 * Leaves the patient ID null until setPatientID is called.
	 */
	public LoadNewPatientMessageInfo$Request()
	{
	}

	public LoadNewPatientMessageInfo$Request(String patientID)
	{
		this._patientID = patientID;
	}
}
