/*
 * Models one selectable flowsheet time interval and converts it to and from TimeIntervalEntity
 * field by field, copying the display name, interval length in seconds, default flag and short
 * display name.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.resources.flowsheets.TimeIntervalEntity;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Represents an interval for a flowsheet.
 */
@TransportService(transportName = "FSTimeInterval")
public class TimeInterval implements Serializable{
	private String _displayName;
	private int _intervalSeconds;
	private boolean _isDefault;
	private String _shortDisplayName;
	
	/**
	 * Converts a time interval entity to a time interval model.
	 */
	public static TimeInterval fromEntity(TimeIntervalEntity timeIntEntity)
	{
		// A missing entity yields a missing model instead of an exception, so callers must check
		// the result for null.
		if(timeIntEntity==null)
		{
			return null;
		}
		TimeInterval timeInt = new TimeInterval();
		timeInt.setDisplayName(timeIntEntity.displayName);
		timeInt.setIntervalSeconds(timeIntEntity.intervalSeconds);
		timeInt.setIsDefault(timeIntEntity.isDefault);
		timeInt.setShortDisplayName(timeIntEntity.shortDisplayName);
		return timeInt;
	}
	
	/**
	 * Converts the Time Interval model to a entity.
	 */
	public TimeIntervalEntity convertToEntity()
	{
		// Builds a fresh entity on each call, so changing the returned entity does not alter this
		// model.
		TimeIntervalEntity ent = new TimeIntervalEntity();
		ent.displayName = _displayName;
		ent.intervalSeconds = _intervalSeconds;
		ent.isDefault = _isDefault;
		ent.shortDisplayName = _shortDisplayName;
		return ent;
	}
	
	public String getDisplayName()
	{
		return _displayName;
	}
	public int getIntervalSeconds()
	{
		return _intervalSeconds;
	}
	public boolean getIsDefault()
	{
		return _isDefault;
	}
	public String getShortDisplayName()
	{
		return _shortDisplayName;
	}
	public void setDisplayName(String displayName)
	{
		this._displayName = displayName;
	}
	public void setIntervalSeconds(int intervalSeconds)
	{
		this._intervalSeconds = intervalSeconds;
	}
	public void setIsDefault(boolean isDefault)
	{
		this._isDefault = isDefault;
	}
	public void setShortDisplayName(String shortDisplayName)
	{
		this._shortDisplayName = shortDisplayName;
	}
	
	@Override
	public String toString(){
		// String conversion shows the short name, which is null if it was never set.
		return this._shortDisplayName;
	}
}
