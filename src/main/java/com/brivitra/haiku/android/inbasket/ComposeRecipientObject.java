package com.brivitra.haiku.android.inbasket;

// Holds variables for a field Object
public class ComposeRecipientObject
{
	public String recordID, recordType, recordKey, recordUniqueID;
	public int parentType;
	
	public void setUniqueID ()
	{
		// This joins the ID and the type, so "12" and "P" give "12P".
		this.recordUniqueID = this.recordID + this.recordType;
	}

}
