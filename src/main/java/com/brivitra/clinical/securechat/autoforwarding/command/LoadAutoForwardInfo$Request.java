package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Carries only the employee ID whose auto-forward settings are loaded.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.LoadAutoForwardInfo.Request")
public final class LoadAutoForwardInfo$Request implements Serializable
	{
	private String _empID;

	public LoadAutoForwardInfo$Request()
		{
		}

	public String getEmpID()
		{
		return _empID;
		}

	public void setEmpID(String empID)
		{
		_empID = empID;
		}
	}
