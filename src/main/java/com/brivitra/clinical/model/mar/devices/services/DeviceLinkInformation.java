/*
 * Serializable record of one device link. It holds channel and device names, the device ID,
 * inpatient and order IDs, start and end times, a primary flag and a line number. Each field has
 * one getter and one setter that store and return the value unchanged, apart from the boxing
 * around the line number.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.MAR.Devices.DeviceLinkInformation")
public class DeviceLinkInformation implements Serializable
{
	private String _channelName;
	private String _deviceDisplayName;
	private String _deviceID;
	private String _deviceName;
	private Date _endTime;
	private String _inpatientID;
	/**
	 * Defaults to false; written through setIsPrimary and read through isPrimary.
	 */
	private boolean _isPrimary;
	/**
	 * Stored as a primitive int although its getter and setter use Integer. getLine boxes the
	 * value, and setLine unboxes it, so setLine(null) throws NullPointerException. An unset line
	 * reads as 0.
	 */
	private int _line;
	private String _orderID;
	/**
	 * Both times are null until set, and the getters return the stored Date objects themselves.
	 */
	private Date _startTime;
	
	public String getChannelName()
	{
		return _channelName;
	}
	
	public String getDeviceDisplayName()
	{
		return _deviceDisplayName;
	}

	public String getDeviceID()
	{
		return _deviceID;
	}

	public String getDeviceName()
	{
		return _deviceName;
	}
	
	public Date getEndTime()
	{
		return _endTime;
	}
	
	public String getInpatientID()
	{
		return _inpatientID;
	}

	public Integer getLine()
	{
		return _line;
	}

	public String getOrderID()
	{
		return _orderID;
	}

	public Date getStartTime()
	{
		return _startTime;
	}
	
	public boolean isPrimary()
	{
		return _isPrimary;
	}
	
	public void setChannelName(final String channelName)
	{
		_channelName = channelName;
	}
	
	public void setDeviceDisplayName(final String deviceDisplayName)
	{
		_deviceDisplayName = deviceDisplayName;
	}
	
	public void setDeviceID(final String deviceID)
	{
		_deviceID = deviceID;
	}
	
	public void setDeviceName(final String deviceName)
	{
		_deviceName = deviceName;
	}
	
	public void setEndTime(final Date endTime)
	{
		_endTime = endTime;
	}
	
	public void setInpatientID(final String inpatientID)
	{
		_inpatientID = inpatientID;
	}
	
	public void setIsPrimary(final boolean isPrimary)
	{
		_isPrimary = isPrimary;
	}
	
	public void setLine(final Integer line)
	{
		_line = line;
	}
	
	public void setOrderID(final String orderID)
	{
		_orderID = orderID;
	}
	
	public void setStartTime(final Date startTime)
	{
		_startTime = startTime;
	}
}
