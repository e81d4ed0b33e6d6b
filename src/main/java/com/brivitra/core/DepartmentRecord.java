/*
 * Holds a department's ID, name, unit type and optional time zone category, and converts lists of
 * departments into generic Record objects. recordArrayListFromDepartmentArrayList copies each
 * department's ID and name into a new Record. It uses timeZoneDescription to format the time zone
 * title as that Record's subtitle, which stays null when there is no time zone. Two nested
 * SharedObject subclasses hold one department or a list of them; both report that they are not
 * transient and differ only in the context type they bind to.
 */
package com.brivitra.core;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.Core.Department")
public class DepartmentRecord implements Serializable
{
	private String             _ID;
	public String getID()      { return _ID; }
	public void   setID(String ID) { _ID = ID; }

	private String             _name;
	public String getName()    { return _name; }
	public void   setName(String name) { _name = name; }
	
	/**
	 * Defaults to Normal, so a department built without a unit type is never null here.
	 */
	private DepartmentUnitType _unitType = DepartmentUnitType.Normal;
	public DepartmentUnitType getUnitType() { return _unitType; }
	public void setUnitType(DepartmentUnitType unitType) { _unitType = unitType; }

	private GenericCategory  _timeZone = null;
	public GenericCategory getTimeZone() { return _timeZone; }
	public void setTimeZone(GenericCategory timeZone) { _timeZone = timeZone; }
	
	/**
	 * Returns null when there is no time zone or its title is empty; otherwise it places the title
	 * into the caller's format string.
	 */
	@RecordProperty(local=true)
	public String timeZoneDescription(String format)
	{
		if ( _timeZone == null || _timeZone.getTitle().length() <= 0 )
		{
			return null;
		}
		
		// With format "(%s)" and title "Central", this returns "(Central)".
		return String.format(format, _timeZone.getTitle());
	}
	
	public DepartmentRecord() {}
	
	public DepartmentRecord(String ID, String name)
	{
		_ID = ID;
		_name = name;
	}
	
	/**
	 * Converts departments to generic records, using the formatted time zone
	 * as the subtitle.
	 */
	public static ArrayList<Record> recordArrayListFromDepartmentArrayList(ArrayList<DepartmentRecord> records, String timeZoneFormat)
	{

		// The result has one Record per input department, in the same order; an empty input list
		// gives an empty result.
		ArrayList<Record> list = new ArrayList<Record>();
		
		for (DepartmentRecord dept : records)
		{
			Record r = new Record();
			r.setRecordID(dept.getID());
			r.setDisplayName(dept.getName());
			// Each department's time zone is formatted with the same format string; a department
			// without a time zone gets a null subtitle.
			r.setSubtitle(dept.timeZoneDescription(timeZoneFormat));
				
			list.add(r);
			
		}
		
		return list;

	}

	/**
	 * A shared holder for a single department record.
	 */
	public static class DepartmentRecordHolder extends SharedObject implements Serializable
	{
		/**
		 * Null until setDepartment is called.
		 */
		private DepartmentRecord     _record;
		
		@Override
		public boolean isTransient() { return false; }
		
		/**
		 * Bound to ContextType.CURRENT, whereas the list holder below binds to ContextType.ROOT.
		 */
		@Override
		public ContextType getBoundContextType() { return ContextType.CURRENT; }
		
		public DepartmentRecord getDepartment()    { return _record; }
		public void   setDepartment(DepartmentRecord record) { _record = record; }
	}
	
	/**
	 * A shared holder for a list of department records.
	 */
	public static class DepartmentRecordListHolder extends SharedObject implements Serializable
	{
		/**
		 * Starts as an empty list so getDepartments returns a usable list before any set;
		 * setDepartments replaces the list reference rather than copying it.
		 */
		private ArrayList<DepartmentRecord> _records = new ArrayList<DepartmentRecord>();
		
		@Override
		public boolean isTransient() { return false; }
		
		@Override
		public ContextType getBoundContextType() { return ContextType.ROOT; }
		
		public ArrayList<DepartmentRecord> getDepartments() { return _records; }
		public void   setDepartments(ArrayList<DepartmentRecord> records) { _records = records; }
	}
	
}
