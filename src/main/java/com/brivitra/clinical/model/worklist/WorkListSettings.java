/*
 * Carries worklist settings under a transport name: two permission flags, shift start times,
 * filters, a look-back day count and an earliest documentation day. Each field has a plain getter
 * and setter that check nothing.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.util.ArrayList;
import java.util.Date;

@TransportService(transportName = "TLWorkListSettings")
public class WorkListSettings
{
	private boolean _hasEditOrCompTaskForOtherDispSecurity;
	private boolean _hasUndoTaskCompForOtherSecurity;
	private ArrayList<Date> _shiftStartTimes;
	/**
	 * The getter returns the same list reference the setter stored, so changes a caller makes to
	 * it show through this object.
	 */
	private ArrayList<Filter> _filters;
	/**
	 * Stays zero until setLookBackDays is called, and nothing here rejects negative values.
	 */
	private long _lookBackDays;
	private Date _earliestDocDay;
	
	
	public Date getEarliestDocDay()
	{
		return _earliestDocDay;
	}
	
	public ArrayList<Filter> getFilters()
	{
		return _filters;
	}
	
	public boolean getHasEditOrCompTaskForOtherDispSecurity()
	{
		return _hasEditOrCompTaskForOtherDispSecurity;
	}
	
	public boolean getHasUndoTaskCompForOtherSecurity()
	{
		return _hasUndoTaskCompForOtherSecurity;
	}
	
	public long getLookBackDays()
	{
		return _lookBackDays;
	}
	
	public ArrayList<Date> getShiftStartTimes()
	{
		return _shiftStartTimes;
	}
	
	public void setEarliestDocDay(Date value)
	{
		_earliestDocDay = value;
	}
	
	public void setFilters(ArrayList<Filter> value)
	{
		_filters = value;
	}
	
	public void setHasEditOrCompTaskForOtherDispSecurity(boolean bool)
	{
		_hasEditOrCompTaskForOtherDispSecurity = bool;
	}
	
	public void setHasUndoTaskCompForOtherSecurity(boolean bool)
	{
		_hasUndoTaskCompForOtherSecurity = bool;
	}
	
	public void setLookBackDays(long lookBackDays)
	{
		_lookBackDays = lookBackDays;
	}
	
	public void setShiftStartTimes(ArrayList<Date> value)
	{
		_shiftStartTimes = value;
	}
}
