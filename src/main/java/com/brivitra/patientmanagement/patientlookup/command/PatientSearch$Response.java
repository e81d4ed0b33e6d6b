package com.brivitra.patientmanagement.patientlookup.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a multi-parameter search. The command stores the returned offset as the cursor for
 * the next page. hasDataRemaining becomes the result's isEnabled flag. Search results stay null
 * unless set.
 */
@RecordClass(name="Epic.Mobile.PatientLookup.PatientSearch.Response")
public final class PatientSearch$Response implements Serializable
{
	private boolean _hasDataRemaining;

	private int _offset;

	private ArrayList<PatientSearch$ECFPatientSearchResult> _searchResults;

	private int _total;

	private String _warningMessage;

	public int getOffset()
	{
		return _offset;
	}

	public ArrayList<PatientSearch$ECFPatientSearchResult> getSearchResults()
	{
		return _searchResults;
	}

	

	public int getTotal()
	{
		return _total;
	}
	
	public String getWarningMessage()
	{
		return _warningMessage;
	}
	

	public boolean hasDataRemaining()
	{
		return _hasDataRemaining;
	}

	
	
	public void setHasDataRemaining(boolean value)
	{
		this._hasDataRemaining = value;
	}
	
	
	public void setOffset(int value)
	{
		this._offset = value;
	}

	public void setSearchResults(ArrayList<PatientSearch$ECFPatientSearchResult> value)
	{
		this._searchResults = value;
	}

	public void setTotal(int value)
	{
		this._total = value;
	}
	
	
	public void setWarningMessage(String _warningMessage) {
		this._warningMessage = _warningMessage;
	}
}
