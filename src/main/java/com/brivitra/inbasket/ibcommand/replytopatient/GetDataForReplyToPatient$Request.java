package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no setters, so every field is fixed once the constructor runs.
 */
@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.GetDataForReplyToPatient.Request")
public final class GetDataForReplyToPatient$Request implements Serializable
{
	public String getDepID()
	{
		return this._DepID;
	}

	
	
	public String getEOWID()
	{
		return this._EOWID;
	}

	
	
	public String getFlags()
	{
		return this._Flags;
	}

	
	
	public String getUserID()
	{
		return this._UserID;
	}

	
	private String _DepID;
	
	private String _EOWID;
	
	private String _Flags;
	
	private String _UserID;

	/**
	 * Parameter order is userID, EOWID, depID, flags, which is not the order of the getters.
	 * Swapping two String arguments still compiles.
	 */
	public GetDataForReplyToPatient$Request(String userID, String EOWID, String depID, String flags)
	{
		this._UserID = userID;
		this._EOWID = EOWID;
		this._DepID = depID;
		this._Flags = flags;
	}
}
