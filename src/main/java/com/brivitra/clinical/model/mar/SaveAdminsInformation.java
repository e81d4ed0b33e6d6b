/*
 * Serializable holder of per-save details: two dates and two string identifiers, each with a plain
 * getter and setter. Response maps string keys to instances of it. No field is validated or
 * defaulted, so any of them may be null.
 */
package com.brivitra.clinical.model.mar;

import java.io.Serializable;
import java.util.Date;

public class SaveAdminsInformation implements Serializable
{
	private Date _lastUpdate;
	private Date _lastVerify;
	private String _orderID;
	private String _savedLine;

	public Date getLastUpdate()
	{
		return _lastUpdate;
	}
	public void setLastUpdate(Date val)
	{
		_lastUpdate = val;
	}
	public Date getLastVerify()
	{
		return _lastVerify;
	}
	public void setLastVerify(Date val)
	{
		_lastVerify = val;
	}
	public String getOrderID()
	{
		return _orderID;
	}
	public void setOrderID(String val)
	{
		_orderID = val;
	}
	public String getSavedLine()
	{
		return _savedLine;
	}
	public void setSavedLine(String val)
	{
		_savedLine = val;
	}
}
