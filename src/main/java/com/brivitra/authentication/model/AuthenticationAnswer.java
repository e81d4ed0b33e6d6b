/*
 * Serializable holder pairing an AuthenticationQuestion with the answer text and a timestamp
 * string, all set and read through plain setters and getters with no validation.
 */
package com.brivitra.authentication.model;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "AuthenticationAnswer")
public class AuthenticationAnswer implements Serializable
{

	public AuthenticationQuestion getQuestion()
	{
		return _question;
	}

	public String getText()
	{
		return _text;
	}

	public String getTimestamp()
	{
		return _timestamp;
	}

	public void setQuestion(AuthenticationQuestion value)
	{
		_question = value;
	}

	public void setText(String value)
	{
		_text = value;
	}

	public void setTimestamp(String value)
	{
		_timestamp = value;
	}

	/**
	 * The question being answered; stays null until setQuestion is called.
	 */
	private AuthenticationQuestion _question;
	private String _text;
	private String _timestamp;
}
