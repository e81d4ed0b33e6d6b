/*
 * A modifier with a record ID, code and display name. Equality and hash use only the record ID,
 * and toString gives the code.
 */
package com.brivitra.chargecapture.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Objects;

@RecordClass(name = "Epic.Mobile.ChargeCapture.Modifier")
public class Modifier implements Serializable
{
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		Modifier modifier = (Modifier) o;
		// Objects.equals makes two modifiers with null IDs count as equal, which matches
		// Objects.hash.
		return Objects.equals(_recordID, modifier.getRecordID());
	}

	public String getCode()
	{
		return _code;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public String getRecordID()
	{
		return _recordID;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_recordID);
	}

	public void setCode(String code)
	{
		_code = code;
	}

	public void setDisplayName(String displayName)
	{
		_displayName = displayName;
	}

	public void setRecordID(String recordID)
	{
		_recordID = recordID;
	}

	@Override
	public String toString()
	{
		// Gives the code, not the display name, and may be null.
		return _code;
	}


	private String _recordID;
	private String _code;
	private String _displayName;
}
