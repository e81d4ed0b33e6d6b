/*
 * Serializable holder for a question's text plus two integer fields, line and number, exposed
 * through unchecked getters and setters; the ints stay 0 until set.
 */
package com.brivitra.authentication.model;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "AuthenticationQuestion")
public class AuthenticationQuestion implements Serializable
{

	public int getLine()
	{
		return _line;
	}

	public int getNumber()
	{
		return _number;
	}

	public String getText()
	{
		return _text;
	}

	public void setLine(int value)
	{
		_line = value;
	}

	public void setNumber(int value)
	{
		_number = value;
	}

	public void setText(String value)
	{
		_text = value;
	}

	private int _line;
	private int _number;
	private String _text;
}
