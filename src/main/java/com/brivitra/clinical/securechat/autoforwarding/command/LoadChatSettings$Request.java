package com.brivitra.clinical.securechat.autoforwarding.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Like LoadAutoForwardInfo$Request, this holds only an employee ID, but under a different record
 * name.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.LoadChatSettings.Request")
public final class LoadChatSettings$Request implements Serializable
	{
	private String _empID;

	public LoadChatSettings$Request()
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
