/*
 * Carries one data-integrity save message as a transport object filled through setters; its
 * getters read this class's own fields, not the values set by the SaveDataCommonMessage
 * constructors.
 */
package com.brivitra.clinical.model.flowsheets;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "FSSaveDataDataIntegrityMessage")
public class SaveDataDataIntegrityMessage extends SaveDataCommonMessage
		implements Serializable
{

	private String _error;
	private String _instantTaken;
	private String _rowName;
	private String _value;

	public SaveDataDataIntegrityMessage()
	{
	}

	@Override
	public String getDetails()
	{
		// Lets callers typed as SaveDataCommonMessage show the error text as the message details.
		return getError();
	}

	public String getError()
	{
		return _error;
	}

	@Override
	public String getInstantTaken()
	{
		return _instantTaken;
	}

	@Override
	public String getRowName()
	{
		return _rowName;
	}

	@Override
	public String getValue()
	{
		return _value;
	}

	public void setError(String error)
	{
		this._error = error;
	}

	public void setInstantTaken(String instantTaken)
	{
		this._instantTaken = instantTaken;
	}

	public void setRowName(String rowName)
	{
		this._rowName = rowName;
	}

	public void setValue(String value)
	{
		this._value = value;
	}
}
