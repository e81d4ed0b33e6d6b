package com.brivitra.patientmanagement.patientlookup.command;

import android.text.TextUtils;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.patientmanagement.patientlookup.source.PatientLookupSource;
import com.brivitra.util.DateSerialUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Request for one page of multi-parameter search results. The server sees the search fields only
 * through the parameter map.
 */
@RecordClass(name="Epic.Mobile.PatientLookup.PatientSearch.Request")
public final class PatientSearch$Request implements Serializable
{
	private final int _count;

	private final int _offset;

	private final PatientLookupSource _context;

	private final boolean _isEmptySearch;
	
	
	private final HashMap<String, String> _searchParameters = new HashMap<String, String>();
	
	
	/**
	 * All four keys are always present, and a null argument becomes "". The dob is sent as the
	 * decimal string of its serial number, and sex as its category value.
	 */
	public PatientSearch$Request(String name, String ssn, Calendar dob, GenericCategory sex, int count, int offset, PatientLookupSource source) {
		_searchParameters.put("name", name != null ? name : "");
		_searchParameters.put("ssn", ssn != null ? ssn : "");
		_searchParameters.put("dob", dob == null ? "" : Integer.valueOf(DateSerialUtil.calendarToSerial(dob)).toString());
		_searchParameters.put("sex", sex != null ? sex.getValue() : "");  
		
		
		_offset = offset;
		_count = count;
		_context = source;
		// Only the name decides whether the search is empty; ssn, dob and sex are ignored here. A
		// name of "  " with an ssn still counts as an empty search.
		_isEmptySearch = TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim());
	}
	
	
	public PatientLookupSource getContext() {
		return _context;
	}
	
	
	public int getCount() {
		return _count;
	}

	public int getOffset()
	{
		return _offset;
	}

	
	/**
	 * Returns the live map, not a copy. Changes made through it alter this request.
	 */
	public HashMap<String, String> getSearchParameters() {
		return _searchParameters;
	}
	
	
	@RecordProperty(local=true)
	public boolean isEmptySearch() {
		return _isEmptySearch;
	}
	

}
