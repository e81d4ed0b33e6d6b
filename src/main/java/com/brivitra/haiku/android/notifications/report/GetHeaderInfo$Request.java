package com.brivitra.haiku.android.notifications.report;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request record for the GetHeaderInfo command. loadHeaderInfo fills both fields with the ID and
 * DAT of the patient being opened.
 */
@RecordClass(name="Epic.Mobile.Patient.GetHeaderInfo.Request")
public final class GetHeaderInfo$Request implements Serializable 
{
	
	//////////////////////////////////////////////////////////////////////
	// Public Getters / Setters /
	//////////////////////////////////////////////////////////////////////
	private String _DAT;
	public String getDAT() { return _DAT; }
	public void setDAT(String value) { _DAT = value; }
	
	private String _ID;
	public String getID() { return _ID; }
	public void setID(String value) { _ID = value; }
	
} /* Request() */
