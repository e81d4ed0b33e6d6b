/*
 * Carries one custom-formula save message as a transport object filled through setters; its
 * getters read this class's own fields, not the values set by the SaveDataCommonMessage
 * constructors.
 */
package com.brivitra.clinical.model.flowsheets;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "FSSaveDataCustomFormulaMessage")
public class SaveDataCustomFormulaMessage extends SaveDataCommonMessage implements
		Serializable
{

	private String _instantTaken;
	private String _rowName;
	private String _templateName;
	private String _value;

	@Override
	public String getDetails()
	{
		// Lets callers typed as SaveDataCommonMessage show the template name as the message
		// details.
		return getTemplateName();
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

	public String getTemplateName()
	{
		return _templateName;
	}

	@Override
	public String getValue()
	{
		return _value;
	}

	public void setInstantTaken(String instantTaken)
	{
		this._instantTaken = instantTaken;
	}

	public void setRowName(String rowName)
	{
		this._rowName = rowName;
	}

	public void setTemplateName(String templateName)
	{
		this._templateName = templateName;
	}

	public void setValue(String value)
	{
		this._value = value;
	}
}
