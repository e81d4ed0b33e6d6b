/*
 * A record class tagged with @RecordClass pairing a patient ID with one byte array, created only
 * through its private constructor.
 */
package com.brivitra.communication.webservices.test;

import com.brivitra.communication.serialization.RecordClass;

@RecordClass(name="Test.ObjectWithDataProperty")
class ObjectWithDataProperty
{
	private ObjectWithDataProperty()
	{
	}
	
	private String                                 _patientID;
	public String getPatientID()                      { return _patientID; }
	public void   setPatientID(String patientID)      { _patientID = patientID;}
	
	/**
	 * The array reference is stored and returned as is, so callers share it with this object.
	 */
	private byte[]                                 _fileName_Data;
	public byte[] getFileName_Data() { return _fileName_Data; }
	public void setFileName_Data(byte[] fileName_Data) { this._fileName_Data = fileName_Data; }
}
