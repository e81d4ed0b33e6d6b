/*
 * Links a device, identified by intDevID and named by deviceName, to a list of floIDs between a
 * start date and a stop date, as a bean marked for record serialization.
 */
package com.brivitra.clinical.model.flowsheets.datavalidate;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

@RecordClass(name = "Epic.Mobile.Devices.Association")
public final class Association implements Serializable
{
	private Date _startDate;
	private Date _stopDate;
	private String _intDevID;
	private String _deviceName;
	private String[] _floIDs;

	@Override
	public boolean equals(Object o)
	{
		// Identity rests on intDevID and start date only. Device name, stop date and floIDs do not
		// affect equality.
		if (!(o instanceof Association))
		{
			return false;
		}
		Association otherAssociation = (Association) o;
		return  TextUtils.equals(_intDevID, otherAssociation._intDevID) &&
				Objects.equals(_startDate, otherAssociation._startDate);
	}

	public String getDeviceName()
	{
		return _deviceName;
	}

	public String[] getFloIDs()
	{
		return _floIDs;
	}

	public String getIntDevID()
	{
		return _intDevID;
	}

	public Date getStartDate()
	{
		return _startDate;
	}

	public Date getStopDate()
	{
		return _stopDate;
	}

	/**
	 * Built from the same two fields that equals compares, so equal associations hash alike.
	 * DataValidateSession uses this value as the key of its per-association data map.
	 */
	@Override
	public int hashCode()
	{
		return _startDate.hashCode() * _intDevID.hashCode();
	}

	public void setDeviceName(String deviceName)
	{
		_deviceName = deviceName;
	}

	public void setFloIDs(String[] flowsheets)
	{
		_floIDs = flowsheets;
	}

	public void setIntDevID(String intDevID)
	{
		_intDevID = intDevID;
	}

	public void setStartDate(Date startDate)
	{
		_startDate = startDate;
	}

	public void setStopDate(Date stopDate)
	{
		_stopDate = stopDate;
	}

	/**
	 * String conversion yields just the device name, which is null until setDeviceName is called.
	 */
	@Override
	public String toString()
	{
		return _deviceName;
	}
}
