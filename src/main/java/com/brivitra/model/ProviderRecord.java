/*
 * A Record created with the type code "EMP". Its ID, provider ID and name accessors are aliases
 * for the parent's record ID and display name.
 */
package com.brivitra.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.Record;

import java.io.Serializable;

@RecordClass(name="Epic.Mobile.Core.Provider")
public class ProviderRecord extends Record implements Serializable {
	public ProviderRecord() {
		super("EMP");
	}
	
	public ProviderRecord(String displayName, String recordID) {
		this();
		setDisplayName(displayName);
		setRecordID(recordID);
	}
	
	//region Serialization Methods
	public String getID() {
		return getRecordID();
	}
	
	public String getName() {
		return getDisplayName();
	}
	
	public String getProviderID() {
		return super.getRecordID();
	}
	
	public void setID(String iD) {
		setRecordID(iD);
	}
	
	public void setName(String name) {
		setDisplayName(name);
	}
	
	/**
	 * Goes through setID, which calls setRecordID, so the ID and the provider ID are one stored
	 * value.
	 */
	public void setProviderID(String providerID) {
		setID(providerID);
	}
	//endregion
}
