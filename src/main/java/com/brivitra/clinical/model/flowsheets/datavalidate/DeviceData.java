/*
 * Carries one device reading as a plain bean marked for record serialization and transport. It
 * holds the value, the time taken, abnormal and selected flags, and the identifiers colKey,
 * extDevID, intDevID, floID, floDAT, varIDs and deviceInstants.
 */
package com.brivitra.clinical.model.flowsheets.datavalidate;

import com.brivitra.communication.serialization.RecordClass;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.Devices.DevData")
@TransportService(transportName = "DevData")
public final class DeviceData implements Serializable
{
	/**
	 * Every field starts as null or false and is filled only through the setters; the class checks
	 * none of the values.
	 */
	private String _colKey;
	private Date _dateTaken;
	private String _deviceInstants;
	private String _extDevID;
	private String _floDAT;
	private String _floID;
	private String _intDevID;
	/**
	 * Both flags default to false, so a reading whose flags were never set is neither abnormal nor
	 * selected.
	 */
	private boolean _isAbnormal;
	private boolean _selected;
	/**
	 * The reading itself is kept as a string, with no parsing or unit handling here.
	 */
	private String _value;
	private String _varIDs;

	public String getColKey() { return _colKey; }

	public Date getDateTaken() { return _dateTaken; }

	public String getDeviceInstants() { return _deviceInstants; }

	public String getExtDevID() { return _extDevID; }

	public String getFloDAT() { return _floDAT; }

	public String getFloID() { return _floID; }

	public String getIntDevID() { return _intDevID; }

	public boolean getIsAbnormal() { return _isAbnormal; }

	public boolean getSelected() { return _selected; }

	public String getValue() { return _value; }

	public String getVarIDs() { return _varIDs; }

	public void setColKey(String colKey)
	{
		_colKey = colKey;
	}

	public void setDateTaken(Date dateTaken)
	{
		_dateTaken = dateTaken;
	}

	public void setDeviceInstants(String deviceInstants)
	{
		_deviceInstants = deviceInstants;
	}

	public void setExtDevID(String extDevID)
	{
		_extDevID = extDevID;
	}

	public void setFloDAT(String floDAT)
	{
		_floDAT = floDAT;
	}

	public void setFloID(String floID)
	{
		_floID = floID;
	}

	public void setIntDevID(String intDevID)
	{
		_intDevID = intDevID;
	}

	public void setIsAbnormal(boolean isAbnormal)
	{
		_isAbnormal = isAbnormal;
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
	}

	public void setValue(String value)
	{
		_value = value;
	}

	public void setVarIDs(String varIDs)
	{
		_varIDs = varIDs;
	}
}
