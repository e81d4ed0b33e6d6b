/*
 * A record class tagged with @RecordClass pairing a group ID with an array of
 * ObjectWithDataProperty entries.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test.ObjectWithArrayProperty")
class ObjectWithArrayProperty
{
	/**
	 * The constructor is private, so code outside this class can create instances only through
	 * reflection.
	 */
	private ObjectWithArrayProperty()
	{
	}
	
	private String                                 _groupID;
	public String getGroupID()                      { return _groupID; }
	/**
	 * Stores its argument as the group ID.
	 */
	public void   setGroupID(String patientID)      { _groupID = patientID;}
	
	private ObjectWithDataProperty[]               _patients;
	public ObjectWithDataProperty[] getPatients()   { return _patients; }
	public void setPatients(ObjectWithDataProperty[] patients) { _patients = patients; }
}
