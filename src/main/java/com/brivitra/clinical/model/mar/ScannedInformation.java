/*
 * Serializable record, registered under a record-class name, that pairs two scanned identifiers.
 * The constructor takes them in the order NDCCSN then erxId, the reverse of how the fields are
 * declared.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.MAR.Devices.ScannedInformation")
public final class ScannedInformation implements Serializable
{
	private String _erxId;
	private String _NDCCSN;

	public ScannedInformation(String NDCCSN, String erxId )
	{
		_NDCCSN = NDCCSN;
		_erxId = erxId;
	}

	public String getErxId()
	{
		return _erxId;
	}
	public void setErxId(String val)
	{
		_erxId = val;
	}
	public String getNDCCSN()
	{
		return _NDCCSN;
	}
	public void setNDCCSN(String val)
	{
		_NDCCSN = val;
	}
}
