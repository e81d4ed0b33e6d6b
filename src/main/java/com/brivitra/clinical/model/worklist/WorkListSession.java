/*
 * Holds the state of one worklist session: a State seeded at construction with the employee ID,
 * patient token and dat value, plus a refresh-request flag that callers set and read. close does
 * nothing, and handleClose always returns a result built from true and four nulls.
 */
package com.brivitra.clinical.model.worklist;

import android.content.Context;

import com.brivitra.clinical.model.IRoverSession;

import java.io.Serializable;

/**
 * Represents the current worklist session.
 */
public class WorkListSession implements IRoverSession, Serializable
{
	//region Fields
	private State _state;
	/**
	 * Starts false, and only the setter changes it.
	 */
	private boolean _requestRefreshOnWorkList;
	//endregion
	
	//region Constructors
	public WorkListSession(String empID, String patientToken, String dat)
	{
		_state = new State();
		_state.setEmpID(empID);
		_state.setEptIDExt(patientToken);
		_state.setEptDAT(dat);
	}
	//endregion Constructors
	
	//region Getters/Setters
	public State getState()
	{
		return _state;
	}
	
	public void setState(State value)
	{
		// Replaces the whole State, so the values seeded by the constructor are lost unless the
		// new State carries them.
		_state = value;
	}
	
	public boolean isRequestRefreshOnWorkList()
	{
		return _requestRefreshOnWorkList;
	}
	
	public void setRequestRefreshOnWorkList(boolean value)
	{
		_requestRefreshOnWorkList = value;
	}
	//endregion Getters/Setters
	
	@Override
	public void close() 
	{
	}
	
	@Override
	public HandleCloseResult handleClose(Context context) 
	{
		return new HandleCloseResult(true, null, null, null, null);
	}
}
